package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLException;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.common.PictureUploadSharedPreferences;
import lu.ixtevo.pssu.androidclient.database.UserStatusDataSource;
import lu.ixtevo.pssu.androidclient.database.entities.UserStatus;
import lu.ixtevo.pssu.androidclient.middleware.CameraServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.EventServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.LdapDirectoryServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.MapelementServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.MiddlewareServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.retrofit.DirectoryServiceAPI;
import lu.ixtevo.pssu.androidclient.middleware.retrofit.EventServiceAPI;
import lu.ixtevo.pssu.androidclient.middleware.retrofit.LocationRestCollectorServiceAPI;
import lu.ixtevo.pssu.androidclient.middleware.retrofit.MapelementServiceAPI;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;
import lu.ixtevo.pssu.androidclient.utils.OfflineManagementTool;
import lu.ixtevo.pssu.androidclient.utils.connection.Connectivity;
import lu.ixtevo.pssu.androidclient.view.DTOSceneItemPointAdapter;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.ds.model.SetMyStatusManualForMissionInput;
import lu.ixtevo.pssu.ds.resources.ManualStatusEnum;
import lu.ixtevo.pssu.eventservice.dto.model.DTOEvent;
import lu.ixtevo.pssu.eventservice.dto.model.DTOSeverity;
import lu.ixtevo.xml.gpx.GpxType;
import lu.ixtevo.xml.gpx.LocationFile;
import lu.ixtevo.xml.gpx.tool.GpxFileTool;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Background task which uploads data to middleware.<br />
 * <br />
 * Data upload order is as follows: <br/>
 * <ol>
 * <li>Sensors data <i>(using {@link LocationRestCollectorServiceAPI})</i></li>
 * <li>User status <i>(using {@link DirectoryServiceAPI})</i></li>
 * <li>Events <i>(using {@link EventServiceAPI})</i></li>
 * <li>App mission planning data <i>(using {@link MapelementServiceAPI})</i></li>
 * <li>App multimedia data <i>(using {@link CameraServiceTools})</i></li>
 * </ol>
 */
public class PrioritizedUploadTask extends AsyncTask<Void, Progress, Progress> {

	/**
	 * Shared by every instance: a run that starts less than TIMEOUT_BETWEEN_DO_IN_BACKGROUND ms
	 * after the previous start does nothing and returns null.
	 */
	private static final String LOG_TAG = "PrioritizedUploadTask";
	private static long lastTimeDoInBackground = 0;
	private static long TIMEOUT_BETWEEN_DO_IN_BACKGROUND = 3000;

	/** the context */
	private final Context activityOrServiceContext;

	/** the progress listener */
	private final IProgress progressListener;

	/**
	 * Toasts are posted through this handler because doInBackground runs off the thread that may
	 * show them.
	 */
	private final Handler handler;

	/**
	 * Decides whether the run ends with the success Progress or with null. The upload steps set
	 * it.
	 */
	private boolean somethingUploaded = false;

	/**
	 * Static, so the last broadcast picture count carries over between task instances. It starts
	 * at 0, so an empty directory is never broadcast.
	 */
	private static int totalPictures = 0;

	private static long lastTimeChecked = 0;

	/**
	 * new Handler() binds to the calling thread's Looper. Build this task on a thread that has
	 * one, such as the main thread, or the Handler constructor throws.
	 */
	public PrioritizedUploadTask(final Context activityOrServiceContext, final IProgress progressListener) {
		this.handler = new Handler();
		this.activityOrServiceContext = activityOrServiceContext;
		this.progressListener = progressListener;
	}

	public PrioritizedUploadTask(final Context activityOrServiceContext, final IProgress progressListener, final Handler handler) {
		this.activityOrServiceContext = activityOrServiceContext;
		this.progressListener = progressListener;
		this.handler = handler;
	}

	/**
	 * Steps run in a fixed order and the first step that returns a Progress ends the run. Later
	 * queues then wait for a later run. Any Progress with isFinished true means the run has
	 * stopped.
	 */
	@Override
	protected Progress doInBackground(final Void... params) {
		// Set this thread to lowest priority thread
		ServiceTools.setThreadToLowestPriority();

		// a very simple timeout that does not run this task too many times in a row
		if ((lastTimeDoInBackground != 0) && (System.currentTimeMillis() - lastTimeDoInBackground) < TIMEOUT_BETWEEN_DO_IN_BACKGROUND) {
			// A skipped call also moves the timestamp. Calls arriving less than 3000 ms apart keep
			// being skipped until a 3000 ms gap occurs.
			lastTimeDoInBackground = System.currentTimeMillis();
			return null;
		}
		lastTimeDoInBackground = System.currentTimeMillis();

		Log.d(LOG_TAG, "PrioritizedUploadTask in progress...");

		try {
			// check if powered device is connect to the internet
			if (Connectivity.isConnected(activityOrServiceContext) == false) {
				// stop upload process
				Log.w(LOG_TAG, "not connected, stop upload process");
				return new Progress(activityOrServiceContext.getString(R.string.error_upload_not_connected), 0, true);
			}

			// instantiate the offline management tool
			OfflineManagementTool offlineManagementTool = new OfflineManagementTool(activityOrServiceContext);

			Progress prog = sendLocations(offlineManagementTool);
			if (prog != null) {
				return prog;
			}

			// Locations are sent before this check because sendLocations does not use the token.
			if (MiddlewareServicesLoginProvider.getInstance().isAuthenticated() == false) {
				Log.w(LOG_TAG, "Not authenticated, try to login");
				// try to login again, if this fails too, stop upload process
				if (LoginHelper.loginWithLastUserAfterResetAndBroadcastStatus(activityOrServiceContext, false) != 1) {
					Log.e(LOG_TAG, "Login failed, stop upload process");
					// if token was not renew, error occurs later and log stack still contains where problem started
				}
			}
			// If the login above failed, this token may not be valid. The next calls then end in
			// the InvalidTokenException handler below.
			final String token = MiddlewareServicesLoginProvider.getInstance().getToken();

			// upload user manual status
			prog = sendManualStatuses(token);
			if (prog != null) {
				return prog;
			}

			// upload events
			prog = sendEvents(offlineManagementTool, token);
			if (prog != null) {
				return prog;
			}

			// upload pois
			prog = sendPois(offlineManagementTool, token);
			if (prog != null) {
				return prog;
			}

			// Check if powered device is connect to the internet with a fast connection
			if (Connectivity.isConnectedFast(activityOrServiceContext) == false) {
				// stop upload process
				Log.w(LOG_TAG, "bad connection, stop upload process");
				// Only pictures need the fast connection. Statuses, events and POIs have already
				// been sent by this point.
				return new Progress(activityOrServiceContext.getString(R.string.task_upload_picture_blocked_low_bandwidth), 0, true);
			}

			// upload of pictures resource consuming, take care not to do this if not a good connection available
			if (totalPictures != offlineManagementTool.getPicturesFromTmpDirectory().size()) {
				totalPictures = offlineManagementTool.getPicturesFromTmpDirectory().size();
				// send count of total pictures to upload
				sendBroadcastPictureUploadQueueCount(totalPictures);
			}

			// Check if powered device is connect to the internet
			if (Connectivity.isConnected(activityOrServiceContext)) {

				// get the shared preference file between this activity and the picture upload background service
				PictureUploadSharedPreferences uploadImageSharedPreferences = new PictureUploadSharedPreferences(activityOrServiceContext);

				// a very simple timeout that does not run this task too many times in a row OR if App is currently uploading pictures.
				if (lastTimeChecked == 0 || (System.currentTimeMillis() - lastTimeChecked) >= CameraServiceTools.TIMEOUT_BETWEEN_CHECK_UPLOAD_PICTURES
						|| !uploadImageSharedPreferences.isAppSendingPicture()) {
					lastTimeChecked = System.currentTimeMillis();
					// try to upload image in background
					new CameraServiceTools(activityOrServiceContext).SendAllPicturesBackground(activityOrServiceContext, handler);
				}
				// start count of timeout
				lastTimeChecked = System.currentTimeMillis();
			}

		} catch (InvalidTokenException ite) {
			// try to login again
			if (1 == LoginHelper.loginWithLastUserAfterResetAndBroadcastStatus(activityOrServiceContext, false)) {
				return new Progress(activityOrServiceContext.getString(R.string.task_event_upload_connection_failure_try_again), 0, true);
			} else {
				return new Progress(activityOrServiceContext.getString(R.string.task_event_upload_connection_failure_try_again_or_contact_admin), 0, true);
			}
		} catch (InsufficientCredentialsException ice) {
			return new Progress(activityOrServiceContext.getString(R.string.task_event_upload_failure_user_credentials_contact_admin), 0, true);
		} catch (SSLException ssl) {
			Log.e(LOG_TAG, "SSLException " + Log.getStackTraceString(ssl));
			handler.post(new MakeToast(activityOrServiceContext, activityOrServiceContext.getString(R.string.error_ssl), true));
			return new Progress(activityOrServiceContext.getString(R.string.error_ssl), 0, true);
		} catch (IOException ioe) {
			Log.e(LOG_TAG, "IOException " + Log.getStackTraceString(ioe));
			handler.post(new MakeToast(activityOrServiceContext, activityOrServiceContext.getString(R.string.error_upload_data), true));
			return new Progress(activityOrServiceContext.getString(R.string.error_upload_data), 0, true);
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception " + Log.getStackTraceString(e));
			handler.post(new MakeToast(activityOrServiceContext, activityOrServiceContext.getString(R.string.error_upload_data), true));
			return new Progress(activityOrServiceContext.getString(R.string.error_upload_data), 0, true);
		}
		// If nothing was sent, the result is null. onPostExecute still passes the null to the
		// listener, but leaves the status bar alone.
		return somethingUploaded ? new Progress(activityOrServiceContext.getString(R.string.task_prioritized_upload_success), 100, true) : null;
	}

	/**
	 * Reloads the queued files from storage. After files are deleted, the count covers only what
	 * is still waiting.
	 */
	private int getTotalToUpload(OfflineManagementTool offlineManagementTool) {
		// get quantity of locations waiting for upload
		int totalToUpload = 0;
		List<LocationFile> locationFiles = offlineManagementTool.loadLocationsWaitingForUpload();
		for (LocationFile locationFile : locationFiles) {
			totalToUpload += locationFile.getLocations().size();
		}
		return totalToUpload;
	}

	/**
	 * Send locations to middleware.
	 *
	 * @param offlineManagementTool
	 * @return
	 * @throws IOException
	 * @throws InvalidTokenException
	 * @throws InsufficientCredentialsException
	 */
	private Progress sendLocations(final OfflineManagementTool offlineManagementTool) throws IOException, InsufficientCredentialsException, InvalidTokenException {
		// Get LocationService
		LocationRestCollectorServiceAPI locationServiceAPI = MiddlewareServiceTools.initRetrofitAdapter(activityOrServiceContext,
				true, "yyyy-MM-dd'T'HH:mm:ss.SSSZ").create(LocationRestCollectorServiceAPI.class);

		List<LocationFile> locationFiles = offlineManagementTool.loadLocationsWaitingForUpload();
		List<Location> locationsToDelete = new ArrayList<>();
		int uploaded = 0;
		int percent = 0;
		int totalToUpload = getTotalToUpload(offlineManagementTool);
		Log.d(LOG_TAG, String.format("sendLocations %d locationFiles to upload", totalToUpload));
		for (LocationFile locationFile : locationFiles) {
			for (Location location : locationFile.getLocations()) {
				// The device id is read again for every location, so a settings change takes
				// effect mid-run.
				final String device = getDeviceIdSettings();
				final lu.ixtevo.pssu.androidclient.middleware.sensor.Location loc = new lu.ixtevo.pssu.androidclient.middleware.sensor.Location(device, location.getLatitude(),
						location.getLongitude(), new Date(location.getTime()));
				loc.setAccuracy((double) location.getAccuracy());
				loc.setAltitude(location.getAltitude());
				loc.setHeading((double) location.getBearing());
				loc.setSpeed((double) location.getSpeed());
				// Gives the collector id "android:" plus the provider name, for example
				// "android:gps".
				loc.setCollectorId("android:".concat(location.getProvider()));

				// sending location using retrofit
				Call<ResponseBody> sendLocationCall = locationServiceAPI.sendLocation(loc);
				Response<ResponseBody> response = null;
				// Any exception from the call is turned into a null response. stopInCaseOfFailure
				// then treats null as a failure, so network errors here return a Progress instead
				// of throwing.
				try {
					response = sendLocationCall.execute();
				} catch (Exception e) {
					Log.e(LOG_TAG, String.format("calling API sendLocation error: %s", Log.getStackTraceString(e)));
				}
				if (stopInCaseOfFailure(response)) {
					Log.e(LOG_TAG, String.format("sendLocations error: %s", response));
					// Upload was not able to finish the list of locations
					// Removes the enabled ones
					locationFiles.removeAll(locationsToDelete);
					// Update queue count
					sendBroadcastLocationUploadQueueCount(totalToUpload - uploaded);
					// returning
					return new Progress(String.format(activityOrServiceContext.getString(R.string.task_location_upload_failed), uploaded), percent, true);
				}
				locationsToDelete.add(location);

				uploaded++;
				// Integer division. Example: 3 sent of 7 gives 300 / 7 = 42. The divisor is at
				// least 1 here, because a location from the list is being counted.
				percent = (100 * uploaded) / totalToUpload;

				// Update queue count
				sendBroadcastLocationUploadQueueCount(totalToUpload - uploaded);
				// something has been upload so the final success toast must be shown
				somethingUploaded = true;
			}
			// delete current locationFile (cause it was completely uploaded)
			offlineManagementTool.deleteLocationGpxFiles(new String[] { locationFile.getPath() });
		}
		// Update queue count
		sendBroadcastLocationUploadQueueCount(getTotalToUpload(offlineManagementTool));
		Log.d(LOG_TAG, String.format("sendLocations, %d locationFiles uploaded", uploaded));
		return null;
	}

	/**
	 * Falls back to "tablet" when no device id has been set.
	 */
	protected String getDeviceIdSettings() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activityOrServiceContext);
		return sharedPreferences.getString(activityOrServiceContext.getString(R.string.settings_tag_device_id), "tablet");
	}

	/**
	 * Returns false without throwing when the file cannot be deleted. The caller decides whether
	 * that matters.
	 */
	private boolean deleteFile(final String fileName) {
		File f = new File(fileName);
		boolean deleted = f.delete();
		if (!deleted) {
			Log.w(LOG_TAG, "File not deleted: " + fileName);
		}
		return deleted;
	}

	/**
	 * Send {@link DTOEvent} to middleware webservice.
	 *
	 * @param offlineManagementTool
	 * @param token
	 * @return
	 * @throws IOException In case of network error
	 * @throws InvalidTokenException In case of invalid token
	 */
	@Nullable
	private Progress sendEvents(final OfflineManagementTool offlineManagementTool, final String token) throws IOException, InvalidTokenException, InsufficientCredentialsException {
		final EventServiceAPI eventServiceAPI = EventServiceTools.buildEventServiceAPI(activityOrServiceContext);
		final List<DTOEvent> dtoEvents = offlineManagementTool.loadDTOEventsWaitingForUpload();

		// get quantity of events waiting for upload
		int totalToUpload = dtoEvents.size();
		Log.d(LOG_TAG, String.format("sendEvents, %d events to upload", totalToUpload));

		// now let's sort severities by level (lowest level first)
		List<DTOSeverity> severities = Arrays.asList(DTOSeverity.values());
		// Sorts by ascending level. The subtraction comparator assumes levels small enough that
		// their difference cannot overflow an int.
		Collections.sort(severities, new Comparator<DTOSeverity>() {
			@Override
			public int compare(final DTOSeverity lhs, final DTOSeverity rhs) {
				return lhs.getLevel() - rhs.getLevel();
			}
		});

		// Send event to server
		int uploaded = 0;
		int percent = 0;
		// Makes one pass over all events for each severity. Every event of the lowest level is
		// sent before any event of the next level. An event with a null severity never matches and
		// is never sent.
		for (DTOSeverity severity : severities) {
			// upload events for the current severity given by iteration 'for'.
			for (DTOEvent e : dtoEvents) {
				if (severity == e.getSeverity()) {
					// uploading event using retrofit2
					Response<ResponseBody> response = eventServiceAPI.publishEvent(token, e).execute();
					if (stopInCaseOfFailure(response)) {
						Log.e(LOG_TAG, String.format("publishEvent error: %s", response));
						return new Progress(String.format(activityOrServiceContext.getString(R.string.task_event_upload_failed), uploaded), percent, true);
					}
					// An event counts as uploaded only once its local copy is deleted. If deletion
					// fails, the event was accepted by the server but stays queued.
					if (offlineManagementTool.deleteEventGpx(e)) {
						uploaded++;
						handler.post(new MakeToast(activityOrServiceContext, String.format(activityOrServiceContext.getString(R.string.task_event_upload_success), uploaded), true));
						percent = (100 * uploaded) / totalToUpload;
						publishProgress(new Progress(String.format(activityOrServiceContext.getString(R.string.task_event_upload_status), uploaded), percent));
						// Update queue count
						sendBroadcastEventUploadQueueCount(totalToUpload - uploaded);
					} else {
						Log.e(LOG_TAG, "error when deleting event");
					}
				}
				// something has been upload so the final success toast must be shown
				somethingUploaded = true;
			}
		}
		Log.d(LOG_TAG, String.format("sendEvents, %d events uploaded", uploaded));
		return null;
	}

	/**
	 * Send manual user statuses to middleware webservice.
	 *
	 * @param token
	 * @return
	 * @throws IOException
	 * @throws InvalidTokenException
	 * @throws InsufficientCredentialsException
	 */
	@Nullable
	private Progress sendManualStatuses(final String token) throws IOException, InvalidTokenException, InsufficientCredentialsException {
		final UserStatusDataSource datasource = new UserStatusDataSource(activityOrServiceContext);

		// get quantity manual statuses waiting for upload
		int totalToUpload = datasource.countStatusesToUpload();
		Log.d(LOG_TAG, String.format("sendManualStatuses, %d manual statuses to upload", totalToUpload));

		// Send manual statuses to server
		if (totalToUpload > 0) {
			DirectoryServiceAPI directoryServiceAPI = LdapDirectoryServiceTools.buildDirectoryServiceAPI(activityOrServiceContext);
			int uploaded = 0;
			int percent = 0;
			final List<UserStatus> userStatuses = datasource.selectStatusesToUpload();
			for (UserStatus userStatus : userStatuses) {
				// uploading user status using retrofit2
				Call<?> call = directoryServiceAPI.setMyStatusManual(token, convertUserStatusToSetMyStatusManualForMissionInput(userStatus));
				// IOException from execute() is not caught here. It propagates to doInBackground,
				// where it becomes the upload-error message.
				Response<?> response = call.execute();
				if (stopInCaseOfFailure(response)) {
					// Returns without logging the failed response itself. stopInCaseOfFailure has
					// already logged its code and message.
					return new Progress(String.format(activityOrServiceContext.getString(R.string.task_event_upload_failed), uploaded), percent, true);
				}

				if (datasource.delete(userStatus)) {
					handler.post(new MakeToast(activityOrServiceContext, activityOrServiceContext.getString(R.string.task_manual_status_upload_success), true));
					uploaded++;
					percent = (100 * uploaded) / totalToUpload;
					publishProgress(new Progress(String.format(activityOrServiceContext.getString(R.string.task_event_upload_status), uploaded), percent));
					// Update queue count
					sendBroadcastStatusUploadQueueCount(totalToUpload - uploaded);
				} else {
					Log.e(LOG_TAG, "error when deleting manual status");
				}
				Log.i(LOG_TAG, String.format("User status uploaded %s/%s/%s", userStatus.getId(), userStatus.getStatus(), userStatus.getStatusChangeTime()));

				// Upload is done. Sync the database with the server. Download last status of the current user
				final Call<ManualStatusEnum> callGetMyLastUserStatus = directoryServiceAPI.getMyStatusManual(token, userStatus.getMissionId());
				final Response<ManualStatusEnum> getMyStatusManualResponse = callGetMyLastUserStatus.execute();
				if (getMyStatusManualResponse.isSuccessful()) {
					final ManualStatusEnum receivedManualStatus = getMyStatusManualResponse.body();
					final UserStatus userStatusFromServer = new UserStatus(Calendar.getInstance().getTimeInMillis(), receivedManualStatus.getType(), userStatus.getMissionId(),
							MiddlewareServicesLoginProvider.getInstance().getCurrentUser());
					userStatusFromServer.setIsUploaded(0);
					userStatusFromServer.setIsDownloaded(1);
					// Store the server status for this user and mission
					datasource.updateByUserAndMissionId(userStatusFromServer, 0, 1);
				}
			}
			// something has been uploaded so the final success toast must be shown
			somethingUploaded = true;
			Log.d(LOG_TAG, String.format("sendManualStatuses, %d manual statuses uploaded", uploaded));
		}
		return null;
	}

	/**
	 * Send POIs stored as GPX files to middleware webservice.
	 *
	 * @param offlineManagementTool
	 * @param token
	 * @return
	 */
	private Progress sendPois(OfflineManagementTool offlineManagementTool, final String token) throws IOException, InvalidTokenException, InsufficientCredentialsException {
		// init retrofit
		MapelementServiceAPI mapelementService = MapelementServiceTools.buildMapelementServiceAPI(activityOrServiceContext, false);

		// get quantity of POI waiting for upload
		Set<String> poiFileNames = offlineManagementTool.loadPoisGpxFileNameWaitingForUpload();
		// POIs are sent in the set's iteration order.
		int totalToUpload = poiFileNames.size();
		Log.d(LOG_TAG, String.format("sendPois, %d POIs to upload", totalToUpload));

		int uploaded = 0;
		int percent = 0;

		// loop among POI files
		for (String poiFileName : poiFileNames) {
			// read gpxType from GPX file path
			GpxType gpxType = GpxFileTool.readGpxFile(poiFileName, false, true);

			// convert to POI
			DTOSceneItemPointAdapter poi = MapelementServiceTools.convertGpxToPoi(gpxType);

			// uploading POI using retrofit2
			Call<?> call = mapelementService.addPoiToMission(token, MapelementServiceTools.getMissionFromPoiGpx(gpxType), poi);
			Response<?> response = call.execute();
			if (stopInCaseOfFailure(response)) {
				// stop upload
				return new Progress(String.format(activityOrServiceContext.getString(R.string.task_poi_upload_failed), uploaded), percent, true);
			}
			// Poi has been successfully upload

			// so we have to delete POI file
			if (!deleteFile(poiFileName)) {
				Log.d(LOG_TAG, String.format("POI GPX file not deleted", poiFileName));
			}

			// send toast success
			handler.post(new MakeToast(activityOrServiceContext, activityOrServiceContext.getString(R.string.task_poi_upload_success), true));

			uploaded++;
			percent = (100 * uploaded) / totalToUpload;
			publishProgress(new Progress(String.format(activityOrServiceContext.getString(R.string.task_poi_upload_status), uploaded), percent));

			// Update queue count
			sendBroadcastPoiUploadQueueCount(totalToUpload - uploaded);
		}
		Log.d(LOG_TAG, String.format("sendPois, %d POIs uploaded", uploaded));
		return null;
	}

	/**
	 * Returned value for failure callbacks indicating that response is not a success (== error).
	 *
	 * @param response
	 * @param <T>
	 * @return
	 * @throws InsufficientCredentialsException
	 * @throws InvalidTokenException
	 */
	private <T> boolean stopInCaseOfFailure(final Response<T> response) throws InvalidTokenException, InsufficientCredentialsException {
		if (response == null) {
			Log.e(LOG_TAG, String.format("retrofit error"));
			return true;
		} else if (!response.isSuccessful()) {
			Log.e(LOG_TAG, String.format("retrofit error http response: %s %s", response.code(), response.message()));
			MiddlewareServiceTools.generateTokenException(response);
			// so this will stop upload process
			return true;
		}
		return false;
	}

	/** {@inheritDoc} */
	@Override
	protected void onProgressUpdate(final Progress... result) {
		// Runs on the UI thread. Exceptions are caught so that a listener or context that is gone
		// cannot crash it.
		try {
			for (Progress progress : result) {
				// inform listener of progression
				if (progressListener != null) {
					progressListener.onProgressUpdate(progress);
				}
				// update status bar
				Notifications notifications = new Notifications(activityOrServiceContext);
				notifications.setStatusBarUpload(progress);
			}
		} catch (Exception e) {
			Log.w(LOG_TAG, String.format("Exception in onProgressUpdate, context probably do not exist anymore: %s", Log.getStackTraceString(e)));
		}
		super.onProgressUpdate(result);
	}

	/** {@inheritDoc} */
	@Override
	protected void onPostExecute(Progress result) {
		// The listener is called even with a null result, so it must accept null.
		try {
			// inform listener if exists
			if (progressListener != null) {
				progressListener.onProgressUpdate(result);
			}
			if (result != null) {
				// update status bar
				Notifications notifications = new Notifications(activityOrServiceContext);
				notifications.setStatusBarUpload(result);
			}
		} catch (Exception e) {
			Log.w(LOG_TAG, String.format("Exception in onPostExecute, context probably do not exist anymore: %s", Log.getStackTraceString(e)));
		}
		super.onPostExecute(result);
	}

	/**
	 * All queue-count broadcasts are local to the app and send the remaining count as a long extra
	 * named "count".
	 */
	private void sendBroadcastEventUploadQueueCount(long count) {
		Intent intent = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.event");
		intent.putExtra("count", count);
		LocalBroadcastManager.getInstance(activityOrServiceContext).sendBroadcast(intent);
	}

	/**
	 * Converts {@link UserStatus} from database to {@link SetMyStatusManualForMissionInput} to upload it to the middleware.
	 *
	 * @param userStatus {@link UserStatus} from database
	 * @return {@link SetMyStatusManualForMissionInput}
	 */
	private static SetMyStatusManualForMissionInput convertUserStatusToSetMyStatusManualForMissionInput(final UserStatus userStatus) {
		SetMyStatusManualForMissionInput ms = new SetMyStatusManualForMissionInput(ManualStatusEnum.findByValue(userStatus.getStatus()), userStatus.getMissionId(),
				new Date(userStatus.getStatusChangeTime()));
		ms.setMessage(userStatus.getMessage());
		ms.setLocationTime(new Date(userStatus.getLocTime()));
		ms.setLatitude(userStatus.getLocLat());
		ms.setLongitude(userStatus.getLocLon());
		ms.setAltitude(userStatus.getLocAlt());
		ms.setHeading(userStatus.getLocHeading().floatValue());
		ms.setSpeed(userStatus.getLocSpeed().floatValue());
		return ms;
	}

	private void sendBroadcastStatusUploadQueueCount(long count) {
		Intent intent = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.status");
		intent.putExtra("count", count);
		LocalBroadcastManager.getInstance(activityOrServiceContext).sendBroadcast(intent);
	}

	private void sendBroadcastPoiUploadQueueCount(long count) {
		Intent intent = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.poi");
		intent.putExtra("count", count);
		LocalBroadcastManager.getInstance(activityOrServiceContext).sendBroadcast(intent);
	}

	private void sendBroadcastPictureUploadQueueCount(long count) {
		Intent intent = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.picture");
		intent.putExtra("count", count);
		LocalBroadcastManager.getInstance(activityOrServiceContext).sendBroadcast(intent);
	}

	private void sendBroadcastLocationUploadQueueCount(long count) {
		Intent intent = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.location");
		intent.putExtra("count", count);
		LocalBroadcastManager.getInstance(activityOrServiceContext).sendBroadcast(intent);
	}
}
