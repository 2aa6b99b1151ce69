/*
 * Runs a camera screen that opens the device camera, shows its preview, takes JPEG pictures and
 * passes each one on either to a background save task or to a description dialog, together with a
 * recent GPS fix when there is one. Flash mode, exposure compensation and picture size are chosen
 * through buttons and seek bars, saved in the activity's private preferences, and applied again by
 * initCamera each time the activity resumes. The camera is opened in onResume and released in
 * onPause, and every handler that touches it assumes that order. Views and listeners are wired
 * only when both the camera and audio permissions are already granted. Without them, onResume
 * returns early and nothing touches the camera.
 */
package lu.ixtevo.pssu.androidclient.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.dialog.CustomDialog;
import lu.ixtevo.pssu.androidclient.dialog.MessageDialogFragment;
import lu.ixtevo.pssu.androidclient.dialog.PictureInputDescriptionDialog;
import lu.ixtevo.pssu.androidclient.service.PrioritizedUploadService;
import lu.ixtevo.pssu.androidclient.task.PictureSaveTask;
import lu.ixtevo.pssu.androidclient.view.ButtonHighlighterOnTouchListener;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity to take pictures with the camera
 */
public class PictureActivity extends BaseActivity implements SurfaceHolder.Callback, LocationListener {
	
	private static final String LOG_TAG = "PictureActivity";

    private static final Logger LOGGER = LoggerFactory.getLogger(PictureActivity.class);

    // Settings

    private static final String PREFERENCES_TAG_FLASH_MODE 			= "PREFERENCES_TAG_FLASH_MODE";
    /**
     * Preference keys for the activity's private preferences. The seek bars and flash button write
     * them, and initCamera reads them back the next time the camera opens.
     */
    private static final String PREFERENCES_TAG_LUMINOSITY 			= "PREFERENCES_TAG_LUMINOSITY";
    private static final String PREFERENCES_TAG_PICTURE_SIZE_WIDTH = "PREFERENCES_TAG_PICTURE_SIZE_WIDTH";
    private static final String PREFERENCES_TAG_PICTURE_SIZE_HEIGHT = "PREFERENCES_TAG_PICTURE_SIZE_HEIGHT";
    
    /**
     * Lower bound for an acceptable default size. For example, 960x720 = 691200 pixels passes, but
     * 800x600 = 480000 does not.
     */
    final int MINIMUM_PHOTO_SIZE = 630000;						// pixels (about 0.6 Megapixel)
    final int DEFAULT_PHOTO_WIDTH = 1024;						// max width
    final int DEFAULT_PHOTO_HEIGHT = 768;						// max height
    /**
     * 1024 * 768 = 786432 pixels. This is the upper bound for the default size search and the
     * limit of the highest JPEG quality tier.
     */
    final int DEFAULT_PHOTO_TOTAL_PIXELS = DEFAULT_PHOTO_WIDTH * DEFAULT_PHOTO_HEIGHT;		// pixels (0.75 in Megapixel)
    
    // Dialogs
    
    private final String DIALOG_NO_LOCATION_TAG	= "DIALOG_NO_LOCATION_TAG";
    private static final String DIALOG_PICTURE_TOO_BIG_TAG = "DIALOG_PICTURE_TOO_BIG_TAG";
    private static final String DIALOG_INPUT_DESCRIPTION_TAG = "DIALOG_ADD_DESCRIPTION_TAG";

    // Camera

    private Camera camera;
    private LocationManager locationManager;
    /**
     * 10 * 60 * 1000 = 600000 ms. A GPS fix older than this is dropped instead of being attached
     * to a picture.
     */
    private static final long LOCATION_VALIDITY_TIME_IN_MS = 10 *60 * 1000;	// Maximum Time to keep location (10 minutes)
    
    private ImageButton cameraFlashButton;
    private ImageButton pictureLuminosityButton;
    private SeekBar pictureLuminositySeekBar;
    private TextView pictureLuminosityText;
    private ImageButton pictureResolutionButton;
    private SeekBar pictureResolutionSeekBar;
    private TextView pictureResolutionText;
    private LinearLayout luminosityLayout;
    private LinearLayout resolutionLayout;

    // State

    private byte[] pictureData;
    /**
     * Set together with pictureData and pictureLocation in the JPEG callback. The three values are
     * then passed as one capture to the save task or to the description dialog.
     */
    private Date pictureDate;
    private Location pictureLocation;
    private ImageButton pictureCommentButton;
    private ImageButton takePictureButton;
    private ImageButton switchCameraButton;
    private ImageButton homeButton;
    private Dialog mDialog;
    /**
     * When true, each capture opens the description dialog instead of being saved at once. The
     * comment button toggles it.
     */
    private Boolean commentOnCapture = false;

    // Others

    private List<Camera.Size> supportedPictureSizes;

    /**
     * Builds the whole UI only when both permissions are granted. Otherwise it asks for them and
     * leaves every view field null, and onResume checks for that.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_new);

		String cameraPermission = Manifest.permission.CAMERA;
        String audioPermission = Manifest.permission.RECORD_AUDIO;
		int cameraGranted = ActivityCompat.checkSelfPermission( this, cameraPermission );
        int audioGranted = ActivityCompat.checkSelfPermission( this, audioPermission );

		// Both checks must pass. A missing audio grant alone also sends the activity to the
		// permission request.
		if( cameraGranted == PackageManager.PERMISSION_GRANTED && audioGranted == PackageManager.PERMISSION_GRANTED ) {
			initContentView();
			bindToPrioritizedUploadService();

			handler = new Handler();
			
			//
			// Surface View 
			//

			SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.actPicSurface)).getHolder();
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			// Fixes the preview surface buffer at 400x300, whatever the on-screen size of the
			// view.
			surfaceHolder.setFixedSize(400, 300);

			//
			// Take picture
			//
			takePictureButton = (ImageButton) findViewById(R.id.actPicTakePictureButton);
			takePictureButton.setOnClickListener(new View.OnClickListener() {

				// The shutter and raw callbacks are empty; only the JPEG callback does any work
				// with the captured data.
				private final Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
					@Override
					public void onShutter() {
					}
				};

				private final Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
					@Override
					public void onPictureTaken(byte[] data, Camera camera) {
					}
				};

				private final Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
					@Override
					public void onPictureTaken(byte[] data, Camera camera) {
						// Runs once the camera has delivered the JPEG bytes. It records the
						// capture time, decides whether a location can be attached, then either
						// opens the description dialog or starts the save task.
						try {
							pictureData = data;
							pictureDate = new Date();

							// The last known GPS fix is read from the provider rather than taken
							// from onLocationChanged. It can be null if no fix has been obtained
							// yet.
							pictureLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
							// If not too old keep location
							if(pictureLocation == null){
								Log.i(LOG_TAG, "No LastKnownLocation will be assigned to picture");
								showDialogNoLocationMessage();
							}else{
								Date now = new Date();
								// if older than X minutes
								if((now.getTime() - pictureLocation.getTime()) > LOCATION_VALIDITY_TIME_IN_MS){
									DateFormat df = new DateFormat();
									Log.i(LOG_TAG, String.format("LastKnownLocation too old (loc date=%s, current=%s), no location will be assigned to picture",
											df.format("dd/MM/yyyy hh:mm:ss", new Date(pictureLocation.getTime())), 
											df.format("dd/MM/yyyy hh:mm:ss", now)));
									pictureLocation = null;
									showDialogNoLocationMessage();
								}
							}
							// With comments on, the description dialog receives the capture, and
							// no save task starts here.
							if (commentOnCapture) {
								showDialogInputDescription();
							} else {
								DateFormat df = new DateFormat();
								Date now = new Date();
								MakeToast mt = new MakeToast(getApplicationContext(), getString(R.string.act_picture_toast_processing_photo) + " at " + df.format("dd/MM/yyyy hh:mm:ss", now));
								mt.setGravityTop();
								// The save task gets the captured bytes, date and location
								// (possibly null) and runs asynchronously, so the preview can
								// restart right away.
								new PictureSaveTask(PictureActivity.this, pictureData, pictureDate, pictureLocation).execute();
								camera.startPreview();
							}
						} catch (Exception e) {
							Log.w(LOG_TAG, "Exception in onPictureTaken: " + Log.getStackTraceString(e));
						}
						// Runs even after an exception in the block above, so the preview restarts
						// and the shutter button is enabled again after every capture attempt.
						camera.startPreview();
						takePictureButton.setEnabled(true);
					}
				};

				@Override
				public void onClick(View v) {
					// Disabling the button stops a second takePicture call while the first capture
					// is still pending. The JPEG callback enables it again.
					takePictureButton.setEnabled(false);
					camera.takePicture(shutterCallback, rawCallback, jpegCallback);
				}

			});
			takePictureButton.setOnTouchListener(new ButtonHighlighterOnTouchListener(takePictureButton));

			//
			// Picture Comment
			//
			pictureCommentButton = (ImageButton) findViewById(R.id.actPicCommentButton);
			pictureCommentButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles comment mode and swaps the button icon to show the current state.
					if (!commentOnCapture) {
						commentOnCapture = true;
						pictureCommentButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera_comment));
					} else {
						commentOnCapture = false;
						pictureCommentButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera_no_comment));
					}
				}
			});

			//
			// Home button
			//
			homeButton = (ImageButton) findViewById(R.id.actPicHomeButton);
			homeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoHome();
				}
			});
			homeButton.setOnTouchListener(new ButtonHighlighterOnTouchListener(homeButton));

			//
			// Switch Button
			//
			switchCameraButton = (ImageButton) findViewById(R.id.actPicSwitchCameraButton);
			switchCameraButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchToVideoActivity();
				}
			});
			switchCameraButton.setOnTouchListener(new ButtonHighlighterOnTouchListener(switchCameraButton));

			//
			// Resolution button
			//
			pictureResolutionButton = (ImageButton) findViewById(R.id.actPicResolutionButton);
			resolutionLayout = (LinearLayout) findViewById(R.id.actPicResolutionLayout);
			pictureResolutionText = (TextView) findViewById(R.id.actPicResolutionText);
			pictureResolutionSeekBar = (SeekBar) findViewById(R.id.actPicResolutionSeekBar);
			pictureResolutionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The resolution and luminosity panels are mutually exclusive. Opening one
					// hides the other, and pressing the same button again hides its panel.
					if (resolutionLayout.getVisibility() == View.INVISIBLE) {
						Camera.Size currentSize = camera.getParameters().getPictureSize();

						// indexOf matches by width and height, because Camera.Size equality
						// compares those two fields. The match gives the seek bar position of the
						// active size.
						int indexOfCurrentSize = supportedPictureSizes.indexOf(currentSize);
						if (indexOfCurrentSize >= 0) {
							pictureResolutionSeekBar.setProgress(indexOfCurrentSize);
						} else {
							pictureResolutionSeekBar.setMax(supportedPictureSizes.size() - 1);
						}

						if (luminosityLayout.getVisibility() == View.VISIBLE) {
							luminosityLayout.setVisibility(View.INVISIBLE);
						}

						resolutionLayout.setVisibility(View.VISIBLE);
					} else {
						resolutionLayout.setVisibility(View.INVISIBLE);
					}
				}
			});
			pictureResolutionButton.setOnTouchListener(new ButtonHighlighterOnTouchListener(pictureResolutionButton));

			pictureResolutionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Only user drags change the camera. Calls to setProgress from onResume or the
					// button handler do not write new parameters or preferences.
					if (fromUser) {
						Camera.Parameters parameters = camera.getParameters();

						// The progress value indexes the width-then-height sorted list of
						// supported sizes, so a larger position gives a wider (or equally wide,
						// taller) size.
						if (progress < supportedPictureSizes.size()) {
							Camera.Size sizeToApply =  supportedPictureSizes.get(progress);
							parameters.setPictureSize(sizeToApply.width, sizeToApply.height);
							camera.setParameters(parameters);
							
							/* If a value is changed ensure that the new value is saved for the  camera */
                            SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
                            // Saves the applied width and height, so initCamera uses this size the
                            // next time the camera opens instead of the computed default.
                            SharedPreferences.Editor editor =preferences.edit();
                            editor.putInt(PREFERENCES_TAG_PICTURE_SIZE_WIDTH, parameters.getPictureSize().width);
                            editor.putInt(PREFERENCES_TAG_PICTURE_SIZE_HEIGHT, parameters.getPictureSize().height);
                            editor.commit();
							
							pictureResolutionText.setText(sizeToApply.width + " x " + sizeToApply.height);
							// Warns only when both dimensions exceed the defaults. For example,
							// 1280x960 triggers the dialog, while 1280x720 does not because 720 is
							// not above 768.
							if(sizeToApply.width > DEFAULT_PHOTO_WIDTH && sizeToApply.height > DEFAULT_PHOTO_HEIGHT){
								showDialogPictureTooBig();
							}
						}
					}
				}
			});

			//
			// Luminosity button
			//
			pictureLuminosityButton = (ImageButton) findViewById(R.id.actPicLuminosityButton);
			luminosityLayout = (LinearLayout) findViewById(R.id.actPicLuminosityLayout);
			pictureLuminosityText = (TextView) findViewById(R.id.actPicLuminosityText);
			pictureLuminositySeekBar = (SeekBar) findViewById(R.id.actPicLuminositySeekBar);
			pictureLuminosityButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (luminosityLayout.getVisibility() == View.INVISIBLE) {
						if (resolutionLayout.getVisibility() == View.VISIBLE) {
							resolutionLayout.setVisibility(View.INVISIBLE);
						}

						luminosityLayout.setVisibility(View.VISIBLE);
					} else {
						luminosityLayout.setVisibility(View.INVISIBLE);
					}
				}
			});
			pictureLuminosityButton.setOnTouchListener(new ButtonHighlighterOnTouchListener(pictureLuminosityButton));

			pictureLuminositySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (fromUser) {
						Camera.Parameters parameters = camera.getParameters();
						// The bar runs from 0 to max minus min, so with a range of -3..3, progress
						// 4 gives a compensation of -3 + 4 = 1.
						if (progress <= (parameters.getMaxExposureCompensation() - parameters.getMinExposureCompensation())) {
							parameters.setExposureCompensation(parameters.getMinExposureCompensation() + progress);							
							
							/* If a value is changed ensure that the new value is saved for the  camera */
	                        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
	                        SharedPreferences.Editor editor =preferences.edit();
	                        editor.putInt(PREFERENCES_TAG_LUMINOSITY, parameters.getExposureCompensation());
	                        editor.commit();
							
							camera.setParameters(parameters);
							pictureLuminosityText.setText("" + (parameters.getMinExposureCompensation() + progress));
							// Restarting the preview makes the new exposure visible in the live
							// image.
							camera.stopPreview();
							camera.startPreview();
						}
					}
				}
			});

			//
			// Flash Button
			//
			cameraFlashButton = (ImageButton) findViewById(R.id.actPicFlashButton);
			cameraFlashButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Camera.Parameters parameters = camera.getParameters();
					List<String> supportedFlashModes = parameters.getSupportedFlashModes();

					// Cycles off, then on, then auto (or off again if auto is unsupported). Any
					// other current mode, such as auto or torch, goes back to off.
					if (Camera.Parameters.FLASH_MODE_OFF.equals(parameters.getFlashMode())) {
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
					} else if (Camera.Parameters.FLASH_MODE_ON.equals(parameters.getFlashMode())) {
						if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
							parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
						} else {
							parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						}
					} else {
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					}
					setFlashModeIcon(parameters);
					/* If a value is changed ensure that the new value is saved for the  camera */
                    SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor =preferences.edit();
                    // Saved as a string mode name. initCamera reads it back, with auto as the
                    // default when nothing is stored.
                    editor.putString(PREFERENCES_TAG_FLASH_MODE,  parameters.getFlashMode());
                    editor.commit();
					
					camera.setParameters(parameters);
				}
			});
			cameraFlashButton.setOnTouchListener(new ButtonHighlighterOnTouchListener(cameraFlashButton));
		} else {
			// Request code 99 is passed along with the permission request. None of the views or
			// listeners are set up in this path.
			String[] permissions = new String[] { cameraPermission, audioPermission };
			ActivityCompat.requestPermissions( this, permissions, 99);
		}
    }

	/**
	 * bindService returns false when the binding cannot be made. That case is only logged, and the
	 * activity keeps running.
	 */
	protected void bindToPrioritizedUploadService() {
        Intent service = new Intent(this, PrioritizedUploadService.class);

        if (!bindService(service, serviceConnection, BIND_NOT_FOREGROUND)) {
            Log.e(LOG_TAG, "PrioritizedUploadService not binded");
        }
    }

	@Override
    protected void onResume() {
        super.onResume();

        // A null button means onCreate took the permission path, so there is no camera UI to set
        // up.
        if (takePictureButton == null) {
            return;
        }

        initLocationListeners();
        
        // When the surface already exists, as it does on a resume without a new surface,
        // surfaceCreated will not fire again. Calling it here attaches the newly opened camera to
        // the surface.
        initCamera();
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.actPicSurface)).getHolder();
        if (surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
            surfaceCreated(surfaceHolder);
        }

        Camera.Parameters parameters = camera.getParameters();
        supportedPictureSizes = parameters.getSupportedPictureSizes();

        // Re-sorting keeps the seek bar indexes in the same order the resolution listener uses.
        Collections.sort(supportedPictureSizes, new CameraSizeSort());

        pictureResolutionSeekBar.setMax(supportedPictureSizes.size() - 1);
        pictureResolutionText.setText(parameters.getPictureSize().width + " x " + parameters.getPictureSize().height);
        // Places the seek bar on the size that initCamera actually applied. If no supported size
        // matches, the progress stays where it was.
        for (int index = 0; index < supportedPictureSizes.size(); index++) {
            Camera.Size currentSize = supportedPictureSizes.get(index);
            if (parameters.getPictureSize().width == currentSize.width && parameters.getPictureSize().height == currentSize.height) {
                pictureResolutionSeekBar.setProgress(index);
            }
        }

        pictureLuminosityText.setText(parameters.getExposureCompensation() + "");
        // Maps the exposure range onto the bar starting at zero, matching the listener's
        // minimum-plus-progress calculation.
        pictureLuminositySeekBar.setMax(parameters.getMaxExposureCompensation() - parameters.getMinExposureCompensation());
        pictureLuminositySeekBar.setProgress(parameters.getExposureCompensation() - parameters.getMinExposureCompensation());

        camera.startPreview();

        // These views may be absent from the layout, so each is filled only when it is found.
        TextView userView= (TextView) findViewById(R.id.userText);
        if (userView!=null) {
            userView.setText(MiddlewareServicesLoginProvider.getInstance().getCurrentUser());
            userView.setSelected(true);
        }

        TextView missionView= (TextView) findViewById(R.id.missionText);
        if (missionView!=null) {
            missionView.setText(MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId());
            missionView.setSelected(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A null camera means onResume never opened one, for example on the permission path. In
        // that case there is nothing to release and no location updates to remove.
        if (camera == null) {
            return;
        }

        locationManager.removeUpdates(this);

        camera.stopPreview();
        camera.setPreviewCallback(null);
        // Releasing the camera frees it for other activities, such as the video screen. Setting
        // the field to null lets onResume open a fresh instance.
        camera.release();
        camera = null;

    }

    /*
	 * SurfaceView callbacks
	 */

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Does nothing while no camera is open. onResume calls this method again after opening it.
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (java.lang.IllegalArgumentException iae) {
                Log.w(LOG_TAG, Log.getStackTraceString(iae));
            } catch (java.lang.IllegalStateException ise) {
                Log.w(LOG_TAG, Log.getStackTraceString(ise));
            }catch (IOException e) {
            	Log.w(LOG_TAG, Log.getStackTraceString(e));
			}
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /*
	 * Camera Methods
	 */
    private void initCamera() {
        // Opens the default camera and builds its parameters in two commits. Size, quality and
        // exposure come first; flash and focus follow, guarded so a rejected mode is only logged.
        camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        
        // Picture Size
        Camera.Size standardPictureSize = parameters.getPictureSize();								// Size Obtained from the Parameters
        supportedPictureSizes = parameters.getSupportedPictureSizes();
        
        Collections.sort(supportedPictureSizes, new CameraSizeSort());
        
        // Check if the standard size is a good one
        if((standardPictureSize.width*standardPictureSize.height) <= DEFAULT_PHOTO_TOTAL_PIXELS &&
        		(standardPictureSize.width*standardPictureSize.height) >= MINIMUM_PHOTO_SIZE){
        }else{	//default is too big or too small, search for a better one
        	
        	// The list is sorted ascending by width, so the last size in range wins. With 960x720
        	// and 1024x768 both present, 1024x768 is chosen. If none is in range, the camera
        	// default stays.
        	for (Camera.Size currentSize : supportedPictureSizes) {
        		int size = (currentSize.width*currentSize.height);
        		if(size <= DEFAULT_PHOTO_TOTAL_PIXELS &&
           			size >= MINIMUM_PHOTO_SIZE){
        			standardPictureSize = currentSize;
        		}
        	}
        }
        
        int photoPixelSize = standardPictureSize.width*standardPictureSize.height;
        // Jpg quality is related to the picture size
        int jpegPhotoQuality = 0;
        // Quality drops as pixel count rises. For example, 1024x768 gets 85, 1280x960 (1228800)
        // gets 65, 1600x1200 (1920000) gets 55, and 2048x1536 gets 50.
        if(photoPixelSize <= DEFAULT_PHOTO_TOTAL_PIXELS){
        	jpegPhotoQuality = 85;
        } else if(photoPixelSize <= 1560000){
			jpegPhotoQuality = 65;
		} else if(photoPixelSize <= 2100000){
			jpegPhotoQuality = 55;
		} else {
			jpegPhotoQuality = 50;
		}
        
        parameters.setJpegQuality(jpegPhotoQuality);
        
        // If we have a stored picture size, apply it
        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        // A stored size overrides the computed default. The JPEG quality above was already chosen
        // from the default size and is not recalculated here.
        parameters.setPictureSize(preferences.getInt(PREFERENCES_TAG_PICTURE_SIZE_WIDTH, standardPictureSize.width), 
                                preferences.getInt(PREFERENCES_TAG_PICTURE_SIZE_HEIGHT, standardPictureSize.height));
		
        // Image Capture
        parameters.setExposureCompensation(preferences.getInt(PREFERENCES_TAG_LUMINOSITY, 0));
        
		// In portrait, the preview is rotated 90 degrees so it appears upright.
		if (this.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
			camera.setDisplayOrientation(90);
		}
        
		// The first commit applies size, quality and exposure before flash and focus are changed.
		camera.setParameters(parameters);
		
		try {
			// Auto is the default flash mode when the user has never chosen one.
			parameters.setFlashMode(preferences.getString(PREFERENCES_TAG_FLASH_MODE, Camera.Parameters.FLASH_MODE_AUTO));
		} catch (Exception e) {
			LOGGER.error("FLASH_MODE_AUTO at camera.setParameters error: {}", e);
		}
		
		try {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		} catch (Exception e) {
			LOGGER.error("setFocusMode at camera.setParameters error: {}", e);
		}
		
		try {
			setFlashModeIcon(parameters);

			// The second commit applies flash and focus. If the camera rejects them, the error is
			// logged, and the settings from the first commit stay in force.
			camera.setParameters(parameters);
		} catch (Exception e) {
			LOGGER.error("setFlashModeIcon at camera.setParameters error: {}", e);
		}
	}

    /**
     * Picks the icon from a theme attribute for auto, on, or anything else. The drawable comes
     * from the resolved resource id.
     */
    private void setFlashModeIcon(Camera.Parameters parameters) {
		Resources resources = getResources();
		TypedValue typedValue = new TypedValue();
		if (Camera.Parameters.FLASH_MODE_AUTO.equals(parameters.getFlashMode())) {
			getTheme().resolveAttribute(R.attr.ic_camera_flash_auto, typedValue, true);
		} else if (Camera.Parameters.FLASH_MODE_ON.equals(parameters.getFlashMode())) {
			getTheme().resolveAttribute(R.attr.ic_camera_flash, typedValue, true);
		} else {
			getTheme().resolveAttribute(R.attr.ic_camera_no_flash, typedValue, true);
		}
		cameraFlashButton.setImageDrawable(resources.getDrawable(typedValue.resourceId));
	}
    
    /*
	 * Dialogs
	 */
    private void showDialogCustom(String message)
    {
        // The dialog is built only on the first call and reused afterwards. The message text is
        // set only during that first build.
        if (mDialog == null)
        {
            mDialog = new CustomDialog(this);
            mDialog.setContentView(R.layout.dialog_picture);

            TextView msg_tv = (TextView) mDialog.findViewById(R.id.msg_tv);
            msg_tv.setText(message);

            Button close_btn = (Button) mDialog.findViewById(R.id.close_btn);
            close_btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mDialog.dismiss();
                }
            });
        }
        mDialog.show();
    }    
    /**
     * Show dialog on too big picture size
     */
    private void showDialogPictureTooBig()
    {
    	// Shown each time the user selects a size larger than 1024x768 in both dimensions.
    	PictureTooBigDialogFragment pictureTooBig = PictureTooBigDialogFragment.newInstance(this);
    	pictureTooBig.show(getFragmentManager(), DIALOG_PICTURE_TOO_BIG_TAG);
	}

    /**
     * Show dialog to add a comment on capture
     */
    private void showDialogInputDescription() {
    	// Hands the current capture to the dialog. In this path nothing is saved before the dialog
    	// opens.
    	PictureInputDescriptionDialog descriptionDialog = PictureInputDescriptionDialog.newInstance(this, this.pictureData, this.pictureDate, this.pictureLocation);
		descriptionDialog.show(getFragmentManager(), DIALOG_INPUT_DESCRIPTION_TAG);
	}

    /**
     * Show a warning message you are about to save picture without location
     */
    protected void showDialogNoLocationMessage() {
    	// An info message shown when a picture will have no location, either because there is no
    	// fix or because the fix is stale.
    	MessageDialogFragment.newInstance(this, MessageDialogFragment.MessageDialogType.INFO, 
    			R.string.act_picture_dialog_no_location_title, R.string.act_picture_dialog_no_location_message)
    		.show(this.getFragmentManager(), DIALOG_NO_LOCATION_TAG);
    }
    
    /*
	 * LocationListener callbacks
	 */
    private void initLocationListeners() {
        // The filter values come from string resources formatted with a fallback argument and then
        // parsed. A non-numeric result throws NumberFormatException.
        Float distanceFilterInM = Float.parseFloat(getString(R.string.settings_gps_sample_distance_filter_detailed_m, "1").toString());
        Long timeFilterInMs = Long.parseLong(getString(R.string.settings_gps_sample_time_filter_detailed_ms, "1000").toString());
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        
        // Registers this activity for GPS updates. onPause removes the registration again.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, timeFilterInMs, distanceFilterInM, this);
    }

    /**
     * Incoming fixes are ignored here. Captures read the provider's last known location instead.
     */
    @Override
    public void onLocationChanged(Location location) {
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
	 * Opens the upload queue screen on top of this one.
	 */
	public void showUploadQueue() {
        Intent uploadQueueIntent = new Intent(this, UploadQueueActivity.class);
        startActivity(uploadQueueIntent);
    }

    /**
     * Starts the video screen. The onPause that follows releases this screen's camera.
     */
    protected void switchToVideoActivity() {
		Intent videoIntent = new Intent(this, VideoActivity.class);
		startActivity(videoIntent);
	}

    /*
     * Upload Queue Limit excedeed Dialog (Fragment)
     */
	public static class UploadQueueLimitExcedeedDialogFragment extends DialogFragment {

		// activity
		private Activity activity;
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Builds the dialog from the activity the fragment is attached to, which works after
			// the fragment is recreated.
			return createDialogUploadQueueLimitExcedeed(getActivity());
		}

		/* Static access methods */
		public static UploadQueueLimitExcedeedDialogFragment newInstance(Activity activity){
			UploadQueueLimitExcedeedDialogFragment dialog = new UploadQueueLimitExcedeedDialogFragment(); 
			dialog.activity = activity;
			return dialog;
		}

		/**
		 * Dialog Info Builder
		 */
		private static Dialog createDialogUploadQueueLimitExcedeed(final Activity activityContext){
			
			// The yes button opens the upload queue screen; the no button just closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
			
			builder.setIcon(android.R.drawable.ic_dialog_alert);					// Icon
			builder.setTitle(activityContext.getString(R.string.act_picture_dialog_upload_queue_warn_title));	// Title
			builder.setMessage(activityContext.getString(R.string.act_picture_dialog_upload_queue_warn_message));	// Message
			
			builder.setPositiveButton(R.string.dialog_common_yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent uploadQueueIntent = new Intent(activityContext, UploadQueueActivity.class);
		            activityContext.startActivity(uploadQueueIntent);
				}
			});
			// No
			builder.setNegativeButton(R.string.dialog_common_no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			return builder.create();
		}
	}
	
    /*
     * Picture too big Dialog (Fragment)
     */
	public static class PictureTooBigDialogFragment extends DialogFragment {

		// activity
		private Activity activity;
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return createDialogPictureTooBig(getActivity());
		}

		/* Static access methods */
		public static PictureTooBigDialogFragment newInstance(Activity activity){
			PictureTooBigDialogFragment dialog = new PictureTooBigDialogFragment(); 
			dialog.activity = activity;
			return dialog;
		}

		/**
		 * Dialog Info Builder
		 */
		private static Dialog createDialogPictureTooBig(final Activity activity) {
			// An alert with no buttons. It closes on back or on a tap outside the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder
		    	.setIcon(android.R.drawable.ic_dialog_alert)						// Icon
		    	.setTitle(R.string.act_picture_dialog_picture_too_big_title)	// Title
		    	.setMessage(activity.getString(R.string.act_picture_dialog_picture_too_big_message))	// Message
		        .setCancelable(true);
			
			Dialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}
	}
	
	/*
	 * Camera Sorting modes
	 */

	/**
	 * Comparator to sort picture sizes by width, then by height
	 */
	public class CameraSizeSort implements Comparator<Camera.Size> {

		/**
		 * Sorts ascending by width, then by height. For example: 1024x768, then 1280x720, then
		 * 1280x960.
		 */
		@Override
		public int compare(Camera.Size size, Camera.Size otherSize) {
			if(size.width != otherSize.width){
				return Integer.valueOf(size.width).compareTo(Integer.valueOf(otherSize.width));
			}
			return Integer.valueOf(size.height).compareTo(Integer.valueOf(otherSize.height));
		}
	}
    
    
}
