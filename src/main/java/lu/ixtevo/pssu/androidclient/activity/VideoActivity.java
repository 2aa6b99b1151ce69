/*
 * Records video from the camera with MediaRecorder while collecting GPS fixes into a GPX track,
 * then hands both over for upload. A click on the capture button toggles on isRecording. Starting
 * prepares the recorder on the camera opened in onResume, starts it and subscribes to GPS updates.
 * Stopping stops the recorder, unsubscribes, releases the camera, writes the collected track next
 * to the video and opens the upload screen. Each location update adds a waypoint to the current
 * TrackCreator; onPause tears down recorder, camera and location updates, and onResume reopens the
 * camera and rebuilds the preview.
 */
package lu.ixtevo.pssu.androidclient.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.Settings;
import lu.ixtevo.pssu.androidclient.dialog.AboutDialogFragment;
import lu.ixtevo.pssu.androidclient.utils.CoordinatesConverter;
import lu.ixtevo.pssu.androidclient.utils.SettingsTools;
import lu.ixtevo.pssu.androidclient.view.ButtonHighlighterOnTouchListener;
import lu.ixtevo.pssu.androidclient.view.CameraPreview;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.xml.gpx.WptType;
import lu.ixtevo.xml.gpx.tool.GpxFileTool;
import lu.ixtevo.xml.gpx.tool.TrackCreator;

public class VideoActivity extends BaseActivity {

	private static final String LOG_TAG = "VidRecActivity";

	protected static final String DIALOG_ABOUT_TAG = "DIALOG_ABOUT_TAG";

	// location attributes
	private double latitude;
	private double longitude;
	private double altitude;
	private float accuracy;
	private String source;
	/**
	 * Static, so shared by every instance of the activity; these two are filled only from the
	 * first location fix an instance receives, while compteur is still 0.
	 */
	static String finalmessage = "";
	static String datemessage = "";
	/**
	 * Obtained only when a recording starts and null until then, which is why onPause checks it
	 * before removing updates.
	 */
	private LocationManager lm;

	private Camera mCamera;
	private CameraPreview mPreview;
	/**
	 * Decides what a capture click does; set true only after the recorder was prepared, and set
	 * back to false on stop, on a failed stop and on pause.
	 */
	private boolean isRecording = false;
	private ImageButton captureButton;
	private ImageButton homeButton;
	private ImageButton switchCameraButton;
	private FrameLayout preview;

	/**
	 * Counts location updates received by this instance and is never reset, so only the very first
	 * fix fills finalmessage and datemessage.
	 */
	private int compteur = 0;

	/**
	 * Holds the waypoints of the current recording; it is replaced by an empty one each time
	 * recording starts.
	 */
	private TrackCreator trackCreator = new TrackCreator();

	// media recorder
	private MediaRecorder mMediaRecorder = null;

	/**
	 * Only gives time its initial value at construction; prepareVideoRecorder overwrites time with
	 * System.currentTimeMillis() before each recording.
	 */
	private final Calendar cal = new GregorianCalendar();
	/**
	 * Taken again each time a recording is prepared, and used as the base name of both files and of
	 * the VIDEO_NAME extra, so the video, its track and the upload share a name: 1700000000000
	 * gives video_1700000000000.mp4 and video_1700000000000.gpx.
	 */
	private long time = cal.getTimeInMillis();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_video_recording_new);

		// initialize action bar / navigation drawer
		initContentView();

		// Add a listener to the capture button

		captureButton = (ImageButton) findViewById(R.id.actVidTakeVideoButton);
		captureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stopping: the recorder is stopped and released before the camera is locked back
				// and released, and the GPX file is written afterwards with the same time as the
				// .mp4, so both share a base name in the same user and mission directory.
				if (isRecording) {
					// IllegalStateException is a subclass of RuntimeException, so its handler must
					// come first; that case only logs, while any other runtime failure also resets
					// the recording state.
					try {
						// stop recording and release camera
						mMediaRecorder.stop(); // stop the recording
						releaseMediaRecorder();
						lm.removeUpdates(VideoActivity.this);

						// take camera access back from MediaRecorder
						mCamera.lock();

						// inform the user that recording has stopped
						isRecording = false;
						// Besides releasing the camera, this also sets the capture icon back to
						// the idle one.
						releaseCamera();

						// write the gpx track file to the local storage
						GpxFileTool.writeGpxFile(trackCreator.getTrack(),
								new Settings(VideoActivity.this)
										.getTmpVidToUploadDirAbsolutePath()
										+ "/"
										+ MiddlewareServicesLoginProvider
												.getInstance().getCurrentUser()
										+ "/"
										+ MiddlewareServicesLoginProvider
												.getInstance()
												.getCurrentMissionId(),
								"/video_" + time + ".gpx");
						// Launching metadata activity
						switchUpload();

					} catch (IllegalStateException e) {
						// only occurs if user clicks twice or more on stop
						// button
						Log.e(LOG_TAG,
								"User porbably cliecked twice on stop button: "
										+ Log.getStackTraceString(e));
					} catch (RuntimeException e) {
						// stop() throws when no data has been recorded yet
						Log.e(LOG_TAG, "Recording stopped too early: "
								+ Log.getStackTraceString(e));
						// On a failed stop the recorder is discarded and location updates are
						// dropped, but no GPX is written and no upload screen opens; the icon
						// returns to idle.
						releaseMediaRecorder();
						lm.removeUpdates(VideoActivity.this);
						isRecording = false;
						TypedValue typedvalueattr = new TypedValue();
						getTheme().resolveAttribute(R.attr.ic_camera_video,
								typedvalueattr, true);
						captureButton.setImageDrawable(getResources().getDrawable(
								typedvalueattr.resourceId));
					}
				} else {
					// If preparation fails (no camera, or prepare() throws), nothing else changes
					// and isRecording stays false.
					if (!prepareVideoRecorder()) {
						releaseMediaRecorder();
						return;
					}
					isRecording = true;
					// A fresh track per recording, so waypoints from an earlier recording do not
					// end up in this recording's GPX file.
					trackCreator = new TrackCreator();
					TypedValue typedvalueattr = new TypedValue();

					getTheme().resolveAttribute(R.attr.ic_camera_video_rec,
							typedvalueattr, true);
					captureButton.setImageDrawable(getResources().getDrawable(
							typedvalueattr.resourceId));
					mMediaRecorder.start();
					lm = (LocationManager) getSystemService(LOCATION_SERVICE);
					// Updates come only from the GPS provider and only when it is enabled;
					// otherwise recording goes on and the written track has no waypoints.
					if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						// At most one update per 2000 ms and only after moving at least 10 m, so a
						// recording made while standing still may collect few or no waypoints.
						lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,
								2000, 10, VideoActivity.this);
					}
				}
			}
		});

		homeButton = (ImageButton) findViewById(R.id.actVidHomeButton);
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoHome();
			}

		});
		homeButton
				.setOnTouchListener(new ButtonHighlighterOnTouchListener(
						homeButton));

		switchCameraButton = (ImageButton) findViewById(R.id.actVidSwitchCameraButton);
		switchCameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchToPictureActivity();
			}
		});
		switchCameraButton
				.setOnTouchListener(new ButtonHighlighterOnTouchListener(
						switchCameraButton));

	}

	protected void switchUpload() {
		// Launching metadata activity
		Intent intent = new Intent(VideoActivity.this,
				UploadParamActivity.class);
		// The extra carries only the base name, such as video_1700000000000, with no directory or
		// extension.
		intent.putExtra("VIDEO_NAME", "video_" + time);
		// Starting the activity
		VideoActivity.this.startActivity(intent);
	}

	/** A safe way to get an instance of the Camera object. */
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			// Any exception from open() is logged and turns into a null result; onResume passes
			// that null on to CameraPreview, and prepareVideoRecorder then refuses to record.
			c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
			Log.e(LOG_TAG, "Exception " + e + " in getCameraInstance");
		}
		return c; // returns null if camera is unavailable
	}

	/**
	 * Configures mMediaRecorder in the order MediaRecorder requires: camera, sources, profile,
	 * output file, preview surface, then prepare(). It returns false with no recorder left when
	 * there is no camera or prepare() throws; on true the recorder is ready for start().
	 */
	private boolean prepareVideoRecorder() {

		if (mCamera == null) {
			return false;
		}
		// A new timestamp for each recording, reused by the .gpx name written on stop and by the
		// upload extra.
		time = System.currentTimeMillis();
		mMediaRecorder = new MediaRecorder(); // Step 1: Unlock and set camera
												// to MediaRecorder
		mCamera.unlock();
		// The camera is unlocked just above, before it is handed to the recorder; the stop path
		// locks it back.
		mMediaRecorder.setCamera(mCamera);

		// Step 2: Set sources
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		// Step 3: Set a CamcorderProfile
		mMediaRecorder.setProfile(CamcorderProfile.get(
				CamcorderProfile.QUALITY_HIGH));

		// Step 4: Set the output file, in its directory (the recorder cannot open it in a missing one)
		new File(new Settings(VideoActivity.this).getTmpVidToUploadDirAbsolutePath() + "/" + MiddlewareServicesLoginProvider.getInstance()
				.getCurrentUser() + "/" + MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId()).mkdirs();
		// The result is <tmp dir>/<user>/<mission>/video_<time>.mp4, the same directory the GPX is
		// written to on stop.
		mMediaRecorder.setOutputFile(new StringBuilder().
				append(new Settings(VideoActivity.this)
						.getTmpVidToUploadDirAbsolutePath()).
				append("/").append(
						MiddlewareServicesLoginProvider.getInstance()
								.getCurrentUser()).append("/").append(
						MiddlewareServicesLoginProvider.getInstance()
								.getCurrentMissionId()).append("/video_")
				.append(time).append(".mp4").toString());

		// Step 5: Set the preview output
		mMediaRecorder
				.setPreviewDisplay(mPreview.getHolder().getSurface());

		// Step 6: Prepare configured MediaRecorder
		try {
			// A failure here releases the recorder, which also reconnects the camera, so the
			// camera stays usable for another attempt.
			mMediaRecorder.prepare();
		} catch (IllegalStateException e) {
			releaseMediaRecorder();
			return false;
		} catch (IOException e) {
			releaseMediaRecorder();
			return false;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera is reopened on every resume because onPause releases it; mCamera is null here
		// if the camera could not be opened.
		mCamera = getCameraInstance();
		mPreview = new CameraPreview(this, mCamera);
		preview = (FrameLayout) findViewById(R.id.actVideoCameraPreview);
		// onPause removes every child of this frame, so each resume holds exactly one new preview.
		preview.addView(mPreview);

		// Set current user text
		TextView userTextView = (TextView) findViewById(R.id.userText);
		// Either text view may be missing from the layout; its text is then simply not set.
		if (userTextView != null) {
			userTextView.setText(MiddlewareServicesLoginProvider.getInstance()
					.getCurrentUser());
			userTextView.setSelected(true);
		}

		// Set current mission text
		TextView missionTextView = (TextView) findViewById(R.id.missionText);
		if (missionTextView != null) {
			missionTextView.setText(MiddlewareServicesLoginProvider
					.getInstance().getCurrentMissionId());
			missionTextView.setSelected(true);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing abandons any recording in progress: recorder first, then camera, and no GPX file
		// or upload screen follows.
		preview.removeAllViews();

		releaseMediaRecorder(); // if you are using MediaRecorder, release it
								// first
		isRecording = false;
		releaseCamera(); // release the camera immediately on pause event
		if (lm != null) {
			lm.removeUpdates(this);
		}
	}

	/**
	 * Does nothing when no recorder exists, so a second call has no further effect. After
	 * releasing, it reconnects the camera so the app regains it from the recorder; an IOException
	 * from that is only logged.
	 */
	private void releaseMediaRecorder() {
		if (mMediaRecorder != null) {
			mMediaRecorder.reset(); // clear recorder configuration
			mMediaRecorder.release(); // release the recorder object
			mMediaRecorder = null;
			try {
				mCamera.reconnect();
			} catch (IOException e) {
				Log.e(LOG_TAG, "Exception " + e);
			}
		}
	}

	/**
	 * Releases the camera if one is open and detaches the preview's surface callback; the capture
	 * icon is reset even when there was no camera.
	 */
	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.release();
			mPreview.getHolder().removeCallback(mPreview);
		}

		// changing captureButton Image
		TypedValue typedvalueattr = new TypedValue();
		getTheme().resolveAttribute(R.attr.ic_camera_video, typedvalueattr,
				true);
		captureButton.setImageDrawable(getResources().getDrawable(
				typedvalueattr.resourceId));
	}

	/**
	 * Runs for each GPS fix while recording: it shows the fix in a toast, keeps a text for the
	 * first fix in the static messages and appends a waypoint to the current track.
	 */
	@Override
	public void onLocationChanged(Location location) {
		super.onLocationChanged(location);

		source = location.getProvider();
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		altitude = location.getAltitude();

		accuracy = location.getAccuracy();

		Toast.makeText(this,
				String.format(getResources().getString(
						R.string.act_video_var_new_location), latitude,
						longitude, altitude, accuracy, source), Toast.LENGTH_LONG)
				.show();

		String latitudeDisplay = CoordinatesConverter.displayCoordinates(
				getCoordinatesDisplayFormat(), latitude,
				CoordinatesConverter.CoordinateType.LATITUDE);
		String longitudeDisplay = CoordinatesConverter.displayCoordinates(
				getCoordinatesDisplayFormat(), longitude,
				CoordinatesConverter.CoordinateType.LONGITUDE);
		// Keeps one decimal in the default locale, so 123.456 m shows as 123.5.
		String altitudeDisplay = String.format("%.1f", altitude);

		// display
		if (compteur == 0) {
			finalmessage = "Lat: " + latitudeDisplay + " / Lon: "
					+ longitudeDisplay + "\n" + "Alt: " + altitudeDisplay
					+ " m" + "\n" + "Prov: "
					+ location.getProvider().toUpperCase();
			datemessage = convertDate(lastGpsLocationUTCTimeInMs);
		}
		compteur++;
		// The waypoint takes the fix's own time and bearing, not the moment the callback runs.
		WptType wpt = new WptType(location.getLatitude(),
				location.getLongitude(), location.getAltitude(),
				location.getBearing(), location.getTime());

		this.trackCreator.addWpt(wpt);
	}

	/**
	 * If reading the setting throws NullPointerException, the display falls back to degrees,
	 * minutes and seconds.
	 */
	private CoordinatesConverter.CoordinatesDisplayFormat getCoordinatesDisplayFormat() {
		try {
			return SettingsTools.getCoordinatesDisplayFormat(this);
		} catch (NullPointerException e) {
			Log.e(LOG_TAG, "Exception in getCoordinatesDisplayFormat: "
					+ Log.getStackTraceString(e));
			return CoordinatesConverter.CoordinatesDisplayFormat.DEGREE_MINUTE_SECONDS;
		}
	}

	@Override
	public void showDialogAbout() {
		AboutDialogFragment aboutDialog = AboutDialogFragment.newInstance(this);
		aboutDialog.show(getFragmentManager(), DIALOG_ABOUT_TAG);
	}

	public void showUploadQueue(View view) {
		Intent intent = new Intent(this, PictureUploadQueueActivity.class);
		startActivity(intent);
	}

	/**
	 * Opens the picture screen on top of this one; this activity is not finished, and its onPause
	 * releases the camera.
	 */
	protected void switchToPictureActivity() {
		Intent cameraVideoIntent = new Intent(this, PictureActivity.class);
		startActivity(cameraVideoIntent);
	}
}
