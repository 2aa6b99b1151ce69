/*
 * Records device locations from the GPS and network providers, keeps each accepted fix in a local
 * Room table, and posts it to a REST collector when a network is up. onLocationChanged hands each
 * fix to a background task that runs processNewLocation. That method filters the fix against the
 * last accepted one, stores it, and then either sends it or queues it as a GPX waypoint. Queued
 * waypoints sit briefly in an in-memory synchronized list that is flushed to a timestamped GPX
 * file in the upload directory. A count of waiting points is broadcast locally whenever it
 * changes, and changes to the time or distance preferences re-register the location listeners.
 */
package lu.ixtevo.pssu.androidclient.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.activity.TrackerActivity;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.common.Settings;
import lu.ixtevo.pssu.androidclient.database.ReporterRoomDatabase;
import lu.ixtevo.pssu.androidclient.database.dao.LocalTraceLocationDao;
import lu.ixtevo.pssu.androidclient.database.entities.LocalTraceLocation;
import lu.ixtevo.pssu.androidclient.middleware.MiddlewareServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.retrofit.LocationRestCollectorServiceAPI;
import lu.ixtevo.pssu.androidclient.utils.LocationTools;
import lu.ixtevo.pssu.androidclient.utils.PhoneTools;
import lu.ixtevo.pssu.androidclient.utils.connection.ConnectionWatcherTool;
import lu.ixtevo.xml.gpx.GpxTypeFile;
import lu.ixtevo.xml.gpx.WptType;
import lu.ixtevo.xml.gpx.tool.GpxFileTool;
import lu.ixtevo.xml.gpx.tool.GpxTool;
import lu.ixtevo.xml.gpx.tool.TrackCreator;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This service receive GPS signal update and store them in a local DB.
 * According to the time or spacial precision set for GPS signal capture settings,
 * the stored locations will be sent to the CORE to build the user path
 * and also used to update the current location of the worker.
 * In case of failure during network connectivity, the location is stored in a local waiting upload queue
 */
public class LocationRecordService extends Service
		implements LocationListener,
		SharedPreferences.OnSharedPreferenceChangeListener {

	private final String LOG_TAG = LocationRecordService.class.getSimpleName();

	/**
	 * Waypoints waiting for upload. Items stay here only briefly, because
	 * addLocationToWaitingUploadQueue drains the list into a file right after each add.
	 */
	private final List<WptType> waitingUploadWaypoints = Collections.synchronizedList(new LinkedList<WptType>());

	private final IBinder mBinder = new LocationRecordServiceBinder();

	protected Handler handler = new Handler();

	private LocationManager locationManager;

	/**
	 * Keeps a track of the last location object.
	 * Optimization: reduce # of location updates.
	 */
	private Location lastLocationRecorded;

	private ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;

	/**
	 * Count sent in the upload-queue broadcast. CountWaitingForUploadWaypointsTask sets it from
	 * storage at startup, and each queued location increments it; nothing in this class decrements
	 * it.
	 */
	private int waitingUploadWaypointsNumber = 0;


	/**
	 * Binder for clients in the same process; getService hands back the running service instance
	 * so callers can invoke its public and protected methods directly.
	 */
	public class LocationRecordServiceBinder extends Binder {
		public LocationRecordService getService() {
			return LocationRecordService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Log.i(LOG_TAG, String.format(
			">>> All incoming location data will be stored in DB <reporter_database> on path '%s'",
			getDatabasePath("reporter_database").getAbsolutePath()
		));

		ServiceTools.CreateNotification(this, getClass().getName(), 2, 3);

		try {
			// Counting reads GPX files from storage, so it runs on a background thread rather than
			// blocking onCreate.
			new CountWaitingForUploadWaypointsTask().execute();

			// Subscribe to preference change
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			preferences.registerOnSharedPreferenceChangeListener(this);

			// Defaults when the preferences are unset are "2700" seconds and "1" metre. Both are
			// strings parsed in initLocationListeners; a value that fails to parse throws
			// NumberFormatException, which the catch below logs, and the executor and
			// tracking-icon setup after this call are then skipped.
			initLocationListeners(
				preferences.getString(getString(R.string.settings_tag_gps_time_precision_s), "2700"),
				preferences.getString(getString(R.string.settings_tag_gps_distance_precision_m), "1")
			);

			scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);

			new Notifications(this).setStatusBarTrackingIcon(TrackerActivity.class);
		} catch (Exception e) {
			Log.w(LOG_TAG, "Exception in onCreate: " + Log.getStackTraceString(e));
		}
	}

	private void initLocationListeners(String gpsTimePrecision, String gpsDistancePrecision) {

		// The time setting is in seconds and is multiplied by 1000 below, e.g. "2700" becomes a
		// minimum interval of 2,700,000 ms, while the distance is used as metres unchanged.
		float distPrecision = Float.valueOf(gpsDistancePrecision);
		long timePrecision = Long.valueOf(gpsTimePrecision);

		Log.i(LOG_TAG, String.format(
				"initLocationListeners, triggers: %s m/ %s s",
				distPrecision,
				timePrecision
		));

		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Both providers report to this same listener with the same thresholds; processNewLocation
		// decides which of their fixes are kept.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, timePrecision * 1000, distPrecision, this);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, timePrecision * 1000, distPrecision, this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			PreferenceManager.getDefaultSharedPreferences(getBaseContext()).unregisterOnSharedPreferenceChangeListener(this);
			locationManager.removeUpdates(this);

			// Location updates are removed first so the system stops delivering new fixes; the
			// flush then writes any waypoints still held in memory to a GPX file so they are not
			// lost when the service ends.
			scheduledThreadPoolExecutor.shutdown();
			saveNotUploadedWaypointsInGpxFile();

			new Notifications(this).removeStatusBarTrackingIcon();
		} catch (Exception e) {
			Log.e(LOG_TAG, String.format("Exception in onDestroy %s", Log.getStackTraceString(e)));
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Keep service running
		new Notifications(this).setStatusBarTrackingIcon(TrackerActivity.class);
		// START_STICKY asks the system to recreate the service if its process is killed.
		return Service.START_STICKY;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Called when a new location is found by the network location provider.
		// A threshold distance or time filter can be set for this event.

		try {
			Log.i(LOG_TAG, ">>> onLocationChanged, new location (latitude, longitude, altitude): " + location.getLatitude() + ", " + location.getLongitude() + ", " + location.getAltitude());

			// Processing writes to the database and may build a network call, so it runs in an
			// AsyncTask instead of on the main thread, where this callback arrives.
			new ProcessNewLocationTask().execute(location);
		}
		catch (Exception e) {
			Log.e(LOG_TAG, String.format("Exception in onLocationChanged %s", Log.getStackTraceString(e)));
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * Returns false only when the fix is filtered out. It returns true even if the upload later
	 * fails, because the upload result arrives asynchronously and only decides whether the fix is
	 * queued.
	 */
	protected boolean processNewLocation(final Location location) {

		int numberOfConnectedSatellites = 0;

		// Runs before the comparison below, so both the filter and the stored record see the
		// timestamp as adjusted by LocationTools.
		LocationTools.correctWrongLocationTime(location, new Date());

		// We have received a GPS signal, refresh the Tracker icon
		if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
			numberOfConnectedSatellites = LocationTools.retrieveNumberOfGPSSatellites(locationManager);
			new Notifications(this).setStatusBarTrackingIcon(TrackerActivity.class);
		} else {
			Log.d(LOG_TAG, "Received location from other provider than GPS, high chances this one will be ditched!");
		}

		// Only fixes that LocationTools rates better than the last accepted one go further; on the
		// first fix lastLocationRecorded is still null. A rejected fix is neither stored, uploaded
		// nor queued.
		if (LocationTools.isBetterLocation(location, lastLocationRecorded)) {
			lastLocationRecorded = location;
		} else {
			Log.i(LOG_TAG, String.format(
					"Filter location from provider %s, with accuracy %s m and %s satellites connected, it is not better than last location",
					location.getProvider(),
					String.valueOf(location.getAccuracy()),
					numberOfConnectedSatellites
			));
			return false;
		}

		// The fix is stored locally before any upload attempt, so the local trace holds it
		// whatever the network outcome.
		saveTmpTrace(location);

		if (ConnectionWatcherTool.isNetworkConnected(this)) {

			Log.v(LOG_TAG, ">>> Send location data (latitude, longitude, altitude): " + location.getLatitude() + ", " + location.getLongitude() + ", " + location.getAltitude());

			PhoneTools.getBatteryLevel(this);


			// The adapter is built again for every location. The date pattern carries milliseconds
			// and a zone offset, and it applies to the Date in the DTO below.
			LocationRestCollectorServiceAPI locationRestCollectorServiceAPI = MiddlewareServiceTools.initRetrofitAdapter(
					this,
					true, "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
			).create(LocationRestCollectorServiceAPI.class);

			String deviceId = getDeviceIdSettings();

			final lu.ixtevo.pssu.androidclient.middleware.sensor.Location locationDto
					= new lu.ixtevo.pssu.androidclient.middleware.sensor.Location(
					deviceId,
					location.getLatitude(),
					location.getLongitude(),
					new Date(location.getTime())
			);

			locationDto.setAccuracy((double) location.getAccuracy());
			locationDto.setAltitude((double) location.getAltitude());
			locationDto.setHeading((double) location.getBearing());
			locationDto.setSpeed((double) location.getSpeed());

			// Produces for example "android:gps" or "android:network", telling the server which
			// provider supplied the fix.
			locationDto.setCollectorId("android:".concat(location.getProvider()));

			try {
				// The anonymous callback can only capture effectively final locals, and
				// numberOfConnectedSatellites is reassigned above, so a final copy is taken.
				final int finalNumberOfConnectedSatellites = numberOfConnectedSatellites;
				// enqueue returns at once and the callback runs later. A non-2xx response or a
				// transport failure queues the fix for later upload; only exceptions thrown while
				// creating or enqueuing the call reach the catch below.
				locationRestCollectorServiceAPI.sendLocation(locationDto).enqueue(new Callback<ResponseBody>() {

					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						if (response.isSuccessful()) {
							Log.v(LOG_TAG, ">>> processNewLocation: Location sent " + String.valueOf(locationDto));

						} else {
							Log.w(LOG_TAG, String.format(">>> processNewLocation: Error sending location data code %s: %s", response.code(), response.message()));
							addLocationToWaitingUploadQueue(location, finalNumberOfConnectedSatellites);
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						Log.w(LOG_TAG, ">>> processNewLocation: Error sending location data");
						addLocationToWaitingUploadQueue(location, finalNumberOfConnectedSatellites);
					}
				});
			} catch (Exception e) {
				Log.e(LOG_TAG, String.format(">>> processNewLocation: Error sending location data API: %s", Log.getStackTraceString(e)));
				addLocationToWaitingUploadQueue(location, numberOfConnectedSatellites);
			}

		} else {
			Log.w(LOG_TAG, ">>> processNewLocation: No network to send new location");
			// Without a network the fix goes straight to the waiting queue, with no upload
			// attempt.
			addLocationToWaitingUploadQueue(location, numberOfConnectedSatellites);
		}

		return true;

	}

	private void saveTmpTrace(Location location) {

		LocalTraceLocationDao localTraceLocationDao = ReporterRoomDatabase.getInstance(this).localTraceLocationDao();

		LocalTraceLocation localTraceLocation = new LocalTraceLocation(
				location.getLatitude(),
				location.getLongitude(),
				location.getTime()
		);

		localTraceLocation.altitude = location.getAltitude();
		localTraceLocation.accuracy = (double) location.getAccuracy();
		localTraceLocation.heading = (double) location.getBearing();
		localTraceLocation.speed = (double) location.getSpeed();

		localTraceLocationDao.insertLocation(localTraceLocation);
		Log.v(LOG_TAG, ">>> inserted new location in DB");
	}

	/**
	 * cache locations to be uploaded on core location collector service.
	 * locations are cached in local gpx files waiting to be sent when network will be available
	 *
	 * @param location
	 */
	private void addLocationToWaitingUploadQueue(Location location, int numberOfConnectedSatellites) {

		// Leftovers are flushed first, then the new waypoint is added and flushed again. As a
		// result a queued location normally ends up alone in its own GPX file, unless another
		// thread adds a waypoint between these steps.
		saveNotUploadedWaypointsInGpxFile();

		WptType waypoint = GpxTool.convertLocationToWaypoint(location, numberOfConnectedSatellites);
		addWaitingUploadWaypoint(waypoint);
		incrementWaitingUploadWaypointsNumber();

		saveNotUploadedWaypointsInGpxFile();

		Log.v(LOG_TAG, String.format(
			">>> Location stored in waiting queue for upload: '(%s,%s)'",
			waypoint.getLat(), waypoint.getLon()
		));
	}

	protected String getDeviceIdSettings() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Falls back to "tablet" when no device id has been set.
		return preferences.getString(getString(R.string.settings_tag_device_id), "tablet");
	}

	/**
	 * @return the number of stored waypoints that should be uploaded on server
	 * it includes the local gpx files and the waypoints still in the in-memory queue
	 */
	private int countNotUploadedWaypoints() {

		// When the upload directory does not exist the method returns 0 before the in-memory list
		// is counted.
		File gpxDirectory = new File((new Settings(this)).getGpxLocToUploadDirAbsolutePath());

		if (!gpxDirectory.exists()) {
			return 0;
		}

		List<GpxTypeFile> gpxFilesToUpload = GpxFileTool.loadGpxFiles(
				(new Settings(this)).getGpxLocToUploadDirAbsolutePath(), new String[]{"loc_trace", ".gpx"}, false, true
		);

		// Adds one per loaded file matching "loc_trace" and ".gpx", not one per waypoint inside a
		// file; with the flush-per-location pattern above, most files hold a single waypoint.
		int waitingUploadWaypointsNumberInFiles = gpxFilesToUpload.size();
		int waitingUploadWaypointsNumberInDB = waitingUploadWaypoints.size();

		return waitingUploadWaypointsNumberInFiles + waitingUploadWaypointsNumberInDB;
	}

	/**
	 * adds a waypoint for local storing and later uploading to the server
	 *
	 * @param waypoint
	 */
	protected synchronized void addWaitingUploadWaypoint(WptType waypoint) {
		Log.d(LOG_TAG, String.format("add waiting upload waypoint: '%s'", waypoint.toString()));
		// The method is synchronized on the service and the list is itself synchronized, so adds
		// do not interleave with a drain in saveNotUploadedWaypointsInGpxFile.
		waitingUploadWaypoints.add(waypoint);
	}

	/**
	 * removes a Waypoint from the waiting upload queue
	 *
	 * @return the removed WptType
	 */
	protected synchronized WptType removeWaitingUploadWaypoint(int index) {
		return waitingUploadWaypoints.remove(index);
	}

	/**
	 * saves locations to be uploaded on a local gpx file that will be stored in the main memory
	 * so that the location data is not lost
	 */
	protected synchronized boolean saveNotUploadedWaypointsInGpxFile() {

		try {

			Log.i(LOG_TAG, "saveNotUploadedWaypoints, num of waypoints to save: " + waitingUploadWaypoints.size());

			int numberOfLocations = waitingUploadWaypoints.size();

			// The capacity is the size read before draining; waypoints added after that read are
			// still drained by the loop below.
			TrackCreator trackCreator = new TrackCreator(numberOfLocations);

			// Drains from the head, so waypoints go into the track in insertion order;
			// removeWaitingUploadWaypoint is re-entered on the same lock, which Java allows.
			while (waitingUploadWaypoints.size() > 0) {
				trackCreator.addWpt(removeWaitingUploadWaypoint(0));
			}

			// Save not uploaded waypoints in gpx directory if any
			if (numberOfLocations > 0) {

				// Builds a name such as loc_trace_ followed by a 14-digit local timestamp to the
				// second; Locale.US keeps the digits ASCII.
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
				String gpxDir = (new Settings(this)).getGpxLocToUploadDirAbsolutePath();
				String fileName = "loc_trace_" + format.format(new Date());
				String suffix = "";
				// Two flushes within the same second would collide, so the loop appends _1, _2 and
				// so on until it finds a free name, e.g. when loc_trace_T.gpx exists the file
				// becomes loc_trace_T_1.gpx.
				for (int i = 1; new File(gpxDir, fileName + suffix + ".gpx").exists(); i++) {
					suffix = "_" + i;
				}

				GpxFileTool.writeGpxFile(
						trackCreator.getTrack(),
						gpxDir,
						fileName + suffix + ".gpx"
				);

			}
			// Returns true also when the list was empty and nothing was written. On an exception
			// it returns false, and waypoints already drained are not put back into the list.
			return true;

		} catch (Exception e) {
			Log.w(LOG_TAG, "Exception in saveNotUploadedWaypoints: " + e);
			return false;
		}

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		// Monitor both positioning settings
		if (!getString(R.string.settings_tag_gps_distance_precision_m).equals(key) && !getString(R.string.settings_tag_gps_time_precision_s).equals(key)) {
			return;
		}

		// Same defaults as in onCreate, so a missing value re-registers with 2700 s and 1 m.
		String gpsTimePrecision = preferences.getString(getString(R.string.settings_tag_gps_time_precision_s), "2700");
		String gpsDistancePrecision = preferences.getString(getString(R.string.settings_tag_gps_distance_precision_m), "1");

		try {
			// Remove old location listeners
			locationManager.removeUpdates(this);

			// Setup new location listeners
			initLocationListeners(gpsTimePrecision, gpsDistancePrecision);
		} catch (Exception e) {
			Log.w(LOG_TAG, "Exception in onSharedPreferenceChanged: " + Log.getStackTraceString(e));
		}
	}

	/**
	 * Count waiting for upload waypoints in background thread.
	 */
	private class CountWaitingForUploadWaypointsTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... o) {
			int total = countNotUploadedWaypoints();
			// The total is broadcast here and again by updateWaitingUploadWaypointsNumber, so
			// receivers see the same count twice at startup.
			sendBroadcastLocationUploadQueueCount(total);
			updateWaitingUploadWaypointsNumber(total);
			return total;
		}
	}

	private class ProcessNewLocationTask extends AsyncTask<Location, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Location... params) {
			Location location = params[0];
			// Only the first argument is used; execute is always called with a single location.
			return processNewLocation(location);
		}
	}

	/**
	 * Synchronized because upload callbacks and background tasks can increment the count
	 * concurrently, and an unsynchronized ++ could lose counts.
	 */
	private synchronized void incrementWaitingUploadWaypointsNumber() {
		++waitingUploadWaypointsNumber;
		sendBroadcastLocationUploadQueueCount(waitingUploadWaypointsNumber);
	}

	private synchronized void updateWaitingUploadWaypointsNumber(int waitingUploadWaypointsNumber) {
		this.waitingUploadWaypointsNumber = waitingUploadWaypointsNumber;
		sendBroadcastLocationUploadQueueCount(this.waitingUploadWaypointsNumber);
	}

	/**
	 * Sent through LocalBroadcastManager, so only receivers inside this app's process get it. The
	 * count goes into the "count" extra as a long, so receivers must read it with getLongExtra.
	 */
	private void sendBroadcastLocationUploadQueueCount(long count) {
		Log.d(LOG_TAG, String.format("Broadcasting location upload queue count %s", count));
		Intent intent = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.location");
		intent.putExtra("count", count);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
