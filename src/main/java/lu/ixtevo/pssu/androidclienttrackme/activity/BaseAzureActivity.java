/*
 * Adds the Azure login and account dialogs, the drawer navigation, the status buttons and the
 * emergency toolbar on top of BaseActivity. initContentView wires the two status image buttons,
 * then calls initToolbar and initPanicButton, while initNavigationDrawerMenu routes each drawer
 * item to an activity, a dialog or a permission request. Most feature screens open only when
 * isUserAndMissionSelected() is true, and the two map screens also need
 * isMapelementLibaryInMemory(). The safe and emergency buttons use the inherited handler and
 * panicButton: a touch sends progress bar messages, and a long press saves a manual status through
 * StatusSaveTask and sets the panic button's activated state.
 */
package lu.ixtevo.pssu.androidclienttrackme.activity;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import lu.ixtevo.pssu.androidclient.activity.BaseActivity;
import lu.ixtevo.pssu.androidclient.activity.LogbookActivity;
import lu.ixtevo.pssu.androidclient.activity.MapActivity;
import lu.ixtevo.pssu.androidclient.activity.MapElementActivity;
import lu.ixtevo.pssu.androidclient.activity.NotificationsMainMenuActivity;
import lu.ixtevo.pssu.androidclient.activity.PictureActivity;
import lu.ixtevo.pssu.androidclient.activity.StatusActivity;
import lu.ixtevo.pssu.androidclient.activity.SurveysMainMenuActivity;
import lu.ixtevo.pssu.androidclient.activity.TrackerActivity;
import lu.ixtevo.pssu.androidclient.activity.UploadQueueActivity;
import lu.ixtevo.pssu.androidclient.activity.UserPreferenceActivity;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.dialog.MapelementLibraryEmptyFragment;
import lu.ixtevo.pssu.androidclient.middleware.ResourceTools;
import lu.ixtevo.pssu.androidclient.task.StatusSaveTask;
import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.dialog.AccountSelectDialogAzureFragment;
import lu.ixtevo.pssu.ds.resources.ManualStatusEnum;

/**
 * Relies on members inherited from BaseActivity, among them handler, panicButton, statusMenuItem,
 * uploadQueueMenuItem, userButton, missionTextView and colorsPanicButtonColorStateList.
 */
public class BaseAzureActivity extends BaseActivity {
	
	/**
	 * Toolbar that the panic button shows and hides; if the layout has no toolbarEmergency view it
	 * stays null and initPanicButton wires none of the panic controls.
	 */
	private RelativeLayout toolbarEmergencyLayout;
	private Button safeButton;
	private Button unsafeButton;
	/**
	 * Both status image buttons get the same listener, which opens StatusActivity.
	 */
	private ImageButton imageButtonServicesStatus;
	private ImageButton imageButtonGpsStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Looks up the drawer menu and installs a listener that, on each tap, marks the item checked,
	 * closes every drawer and then dispatches on the item id.
	 */
	@Override
	protected void initNavigationDrawerMenu(final DrawerLayout drawerLayout) {
		NavigationView navigationView = (NavigationView) findViewById(R.id.navigationDrawer);
		final Menu navigationDrawerMenu = navigationView.getMenu();
		statusMenuItem = navigationDrawerMenu.findItem(R.id.navigationDrawerConnectionStatus);
		uploadQueueMenuItem = navigationDrawerMenu.findItem(R.id.navigationDrawerUploadQueue);
		// Called only after both inherited menu item fields have been assigned from this menu.
		updateUploadQueueCount();
		navigationView.setNavigationItemSelectedListener(
			new NavigationView.OnNavigationItemSelectedListener() {
				@Override
				public boolean onNavigationItemSelected(MenuItem menuItem) {
					menuItem.setChecked(true);
					drawerLayout.closeDrawers();
					int id = menuItem.getItemId();
					// Survey, notifications, tracking, map, camera, map assessment and logbook
					// open only when isUserAndMissionSelected() is true; preference, connection
					// profile, status, upload queue, about and logout skip that check.
					if(id == R.id.navigationDrawerSurvey) {
						if(isUserAndMissionSelected()) {
							Intent surveyMainMenuIntent = new Intent(BaseAzureActivity.this, SurveysMainMenuActivity.class);
							startActivity(surveyMainMenuIntent);
						}
					} else if(id == R.id.navigationDrawerNotifications) {
						if(isUserAndMissionSelected()) {
							Intent notificationsMainMenuIntent = new Intent(BaseAzureActivity.this, NotificationsMainMenuActivity.class);
							startActivity(notificationsMainMenuIntent);
						}
					} else if(id == R.id.navigationDrawerTracking) {
						// If either location permission is missing, both are requested with
						// request code 99 and this tap opens no screen.
						if((ActivityCompat.checkSelfPermission(BaseAzureActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
						|| (ActivityCompat.checkSelfPermission(BaseAzureActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
							ActivityCompat.requestPermissions(BaseAzureActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 99);
						} else if(isUserAndMissionSelected()) {
							Intent trackerIntent = new Intent(BaseAzureActivity.this, TrackerActivity.class);
							startActivity(trackerIntent);
						}
					} else if(id == R.id.navigationDrawerMap) {
						// The library check runs first, so when no map element library is in
						// memory the dialog appears even if no user or mission is selected.
						if (!isMapelementLibaryInMemory()) {
							DialogFragment dialogMapelementLibraryIsEmpty = MapelementLibraryEmptyFragment.newInstance(BaseAzureActivity.this);
							dialogMapelementLibraryIsEmpty.show(getFragmentManager(), "DIALOG_MAPELEMENT_LIBRARY_TAG");
						} else if (isUserAndMissionSelected()) {
							Intent mapIntent = new Intent(BaseAzureActivity.this, MapActivity.class);
							startActivity(mapIntent);
						}
					} else if (id == R.id.navigationDrawerCamera) {
						// Three checks run in order: a camera must be present, then CAMERA and
						// RECORD_AUDIO must be granted (both are requested with code 99, and this
						// tap opens nothing), and only then does the user and mission check run.
						PackageManager packageManager = getPackageManager();
						if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)){
							handler.post(new MakeToast(BaseAzureActivity.this, getString(R.string.error_camera_back_not_present)));
						} else if ((ActivityCompat.checkSelfPermission(BaseAzureActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
						|| (ActivityCompat.checkSelfPermission(BaseAzureActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)) {
							ActivityCompat.requestPermissions(BaseAzureActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 99);
						} else if (isUserAndMissionSelected()) {
							Intent pictureIntent = new Intent(BaseAzureActivity.this, PictureActivity.class);
							startActivity(pictureIntent);
						}
					} else if(id == R.id.navigationDrawerMapAssessment) {
						// Follows the same order as the map item: the library dialog comes first,
						// then the user and mission check.
						if (!isMapelementLibaryInMemory()) {
							DialogFragment dialogMapelementLibraryIsEmpty = MapelementLibraryEmptyFragment.newInstance(BaseAzureActivity.this);
							dialogMapelementLibraryIsEmpty.show(getFragmentManager(), "DIALOG_MAPELEMENT_LIBRARY_TAG");
						} else if (isUserAndMissionSelected()) {
							Intent mapElementIntent = new Intent(BaseAzureActivity.this, MapElementActivity.class);
							startActivity(mapElementIntent);
						}
					} else if(id == R.id.navigationDrawerLogbook) {
						if (isUserAndMissionSelected()) {
							Intent logbookIntent = new Intent(BaseAzureActivity.this, LogbookActivity.class);
							startActivity(logbookIntent);
						}
					} else if(id == R.id.navigationDrawerPreference) {
						// Preference, connection profile, status and upload queue screens open
						// unconditionally.
						Intent userPreferenceIntent = new Intent(BaseAzureActivity.this, UserPreferenceActivity.class);
						startActivity(userPreferenceIntent);
					} else if(id == R.id.navigationDrawerConnectionProfile) {
						Intent setupConnectionProfileIntent = new Intent(BaseAzureActivity.this, SetupConnectionProfileAzureActivity.class);
						startActivity(setupConnectionProfileIntent);
					} else if(id == R.id.navigationDrawerConnectionStatus) {
						Intent statusIntent = new Intent(BaseAzureActivity.this, StatusActivity.class);
						startActivity(statusIntent);
					} else if (id == R.id.navigationDrawerUploadQueue) {
						Intent uploadQueueIntent = new Intent(BaseAzureActivity.this, UploadQueueActivity.class);
						startActivity(uploadQueueIntent);
					} else if(id == R.id.navigationDrawerAbout) {
						showDialogAbout();
					} else if(id == R.id.navigationDrawerLogout) {
						showDialogLogout();
					}
					// Returning true for every id, including ids that match no branch, keeps the
					// tapped item shown as checked.
					return true;
				}
			});
	}

	@Override
	public void showLogin() {
		startActivity(new Intent(this, AuthenticatorAzureActivity.class));
	}
	
	/**
	 * Delegates to the static helper of AccountSelectDialogAzureFragment and passes the inherited
	 * handler, userButton and missionTextView.
	 */
	@Override
	public void showDialogAccountSelect() {
		AccountSelectDialogAzureFragment.showDialogAccountSelect(this, this.handler, this.userButton, this.missionTextView);
	}

	/**
	 * Each status button may be absent from the layout, so each one is null-checked. Toolbar and
	 * panic setup run afterwards whatever the outcome of those checks.
	 */
	@Override
	protected void initContentView() {
		imageButtonServicesStatus = (ImageButton) findViewById(R.id.connectionStatusButton);
		View.OnClickListener statusClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent statusIntent = new Intent(BaseAzureActivity.this, StatusActivity.class);
				startActivity(statusIntent);
			}
		};
		if(imageButtonServicesStatus != null) {
			imageButtonServicesStatus.setOnClickListener(statusClickListener);
		}
		imageButtonGpsStatus = (ImageButton) findViewById(R.id.gpsStatusButton);
		if(imageButtonGpsStatus != null) {
			imageButtonGpsStatus.setOnClickListener(statusClickListener);
		}
		initToolbar();
		initPanicButton();
	}

	/**
	 * All panic wiring, including the safe and emergency buttons, happens only when both
	 * panicButton and the toolbarEmergency layout are found.
	 */
	private void initPanicButton() {
		panicButton = (FloatingActionButton) findViewById(R.id.panicButton);
		toolbarEmergencyLayout = (RelativeLayout) findViewById(R.id.toolbarEmergency);
		if (panicButton!=null && toolbarEmergencyLayout!=null) {
			// Tints the panic button with a color state list, so its tint can follow view states
			// such as the activated flag that switchToSafe and switchToUnsafe set.
			this.colorsPanicButtonColorStateList = ResourceTools.getCommonColorStateList(this, R.color.application_panic_button);
			panicButton.setBackgroundTintList(this.colorsPanicButtonColorStateList);
			safeButton = (Button) findViewById(R.id.safeButton);
			// Press sends MSG_START_PROGRESS_BAR, release, cancel or hover exit sends
			// MSG_STOP_PROGRESS_BAR; returning false lets the long-click and click listeners still
			// receive the gesture.
			safeButton.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN: {
							handler.sendEmptyMessage(MSG_START_PROGRESS_BAR);
							break;
						}
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_HOVER_EXIT: {
							handler.sendEmptyMessage(MSG_STOP_PROGRESS_BAR);
							break;
						}
					}
					return false;
				}
			});
			// When a user and mission are selected, a long press sends the SAFE status. Otherwise
			// it returns false, so the gesture counts as unhandled and the click listener below
			// fires on release, showing the hint toast.
			safeButton.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (BaseAzureActivity.this.isUserAndMissionSelected()) {
						String statusText = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString(getString(R.string.settings_tag_user_pref_message_ok), "I'm OK");
						new StatusSaveTask(BaseAzureActivity.this, ManualStatusEnum.SAFE, statusText).execute();
						// MSG_STOP_PROGRESS_BAR is sent here as well as on release, before the panic button
						// is deactivated.
						BaseAzureActivity.this.handler.sendEmptyMessage(MSG_STOP_PROGRESS_BAR);
						switchToSafe();
						return true;
					} else {
						return false;
					}
				}
			});

			// A short tap sends no status; it only shows a toast asking for a long press.
			safeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.post(new MakeToast(BaseAzureActivity.this, getString(R.string.act_home_long_click_to_send_safe)));
				}
			});

			// The emergency button follows the same touch, long-press and click pattern as the
			// safe button, but it sends UNSAFE and activates the panic button.
			unsafeButton = (Button) findViewById(R.id.emergencyButton);
			unsafeButton.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN: {
							handler.sendEmptyMessage(MSG_START_PROGRESS_BAR);
							break;
						}
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_HOVER_EXIT: {
							handler.sendEmptyMessage(MSG_STOP_PROGRESS_BAR);
							break;
						}
					}
					return false;
				}
			});
			unsafeButton.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (BaseAzureActivity.this.isUserAndMissionSelected()) {
						// The message comes from the not-OK preference, with "Emergency!" as the
						// default.
						String statusText = PreferenceManager.getDefaultSharedPreferences(BaseAzureActivity.this).getString(getString(R.string.settings_tag_user_pref_message_not_ok), "Emergency!");
						new StatusSaveTask(BaseAzureActivity.this, ManualStatusEnum.UNSAFE, statusText).execute();
						BaseAzureActivity.this.handler.sendEmptyMessage(MSG_STOP_PROGRESS_BAR);
						switchToUnsafe();
						return true;
					} else {
						return false;
					}
				}
			});

			unsafeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.post(new MakeToast(BaseAzureActivity.this, getString(R.string.act_home_long_click_to_send_unsafe)));
				}
			});

			// Toggles the toolbar. Only INVISIBLE takes the slide-up branch; VISIBLE and also GONE
			// take the slide-down branch and end as INVISIBLE, so a GONE toolbar needs two taps to
			// appear.
			panicButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (toolbarEmergencyLayout.getVisibility() == View.INVISIBLE) {
						Animation slidein = AnimationUtils.loadAnimation(BaseAzureActivity.this, R.anim.bottom_up);
						toolbarEmergencyLayout.startAnimation(slidein);
						toolbarEmergencyLayout.setVisibility(View.VISIBLE);
					} else {
						Animation slideout = AnimationUtils.loadAnimation(BaseAzureActivity.this, R.anim.bottom_down);
						toolbarEmergencyLayout.startAnimation(slideout);
						toolbarEmergencyLayout.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Clears the activated state after a SAFE status; the null check means nothing happens when
	 * there is no panic button.
	 */
	private void switchToSafe() {
		if (panicButton!=null) {
			panicButton.setActivated(false);
		}
	}

	/**
	 * Marks the panic button activated after an UNSAFE status is sent.
	 */
	private void switchToUnsafe() {
		if (panicButton!=null) {
			panicButton.setActivated(true);
		}
	}
}
