/*
 * Supplies the behaviour shared by the app's activities: a start-up check that ends the app on a
 * rooted device when security is enabled, a location permission gate, GPS and service-connection
 * monitoring, a navigation drawer whose header shows the user and mission and whose menu opens
 * other screens, and a panic toolbar whose long-pressed buttons save a SAFE or UNSAFE status.
 * Events from GPS status callbacks, the bound ConnectionCheckService, four local broadcast
 * receivers and dialog dismissal become messages on one Handler, which refreshes the mission text,
 * status icon, upload queue count and user icon. onCreate registers the listeners, and onResume
 * binds the service, checks settings and accounts and queues refreshes. onPause or onDestroy
 * releases the service binding, and onDestroy also removes the listeners. Drawer and panel actions
 * that need a logged-in user and a selected mission check both first and show a toast when either
 * is missing.
 */
package lu.ixtevo.pssu.androidclient.activity;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Settings;
import lu.ixtevo.pssu.androidclient.dialog.AboutDialogFragment;
import lu.ixtevo.pssu.androidclient.dialog.AccountSelectDialogFragment;
import lu.ixtevo.pssu.androidclient.dialog.MapelementLibraryEmptyFragment;
import lu.ixtevo.pssu.androidclient.middleware.LdapDirectoryServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.MiddlewareType;
import lu.ixtevo.pssu.androidclient.middleware.ResourceTools;
import lu.ixtevo.pssu.androidclient.middleware.ServicesConnectionStatus;
import lu.ixtevo.pssu.androidclient.security.RootUtil;
import lu.ixtevo.pssu.androidclient.security.SecurityUtil;
import lu.ixtevo.pssu.androidclient.service.ConnectionCheckService;
import lu.ixtevo.pssu.androidclient.task.ApiIndependentAsyncTask;
import lu.ixtevo.pssu.androidclient.task.AuthenticationTask;
import lu.ixtevo.pssu.androidclient.task.CheckMissionTask;
import lu.ixtevo.pssu.androidclient.task.IServiceConnectionStatusListener;
import lu.ixtevo.pssu.androidclient.task.MissionSelectTask;
import lu.ixtevo.pssu.androidclient.task.StatusRetrieveTask;
import lu.ixtevo.pssu.androidclient.task.StatusSaveTask;
import lu.ixtevo.pssu.androidclient.utils.ApplicationInstanceTools;
import lu.ixtevo.pssu.androidclient.utils.LocationTools;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;
import lu.ixtevo.pssu.androidclient.utils.MyApplicationState;
import lu.ixtevo.pssu.androidclient.utils.SettingsTools;
import lu.ixtevo.pssu.androidclient.utils.connection.ConnectionStatus;
import lu.ixtevo.pssu.androidclient.utils.connection.ConnectionWatcherTool;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.ds.resources.ManualStatusEnum;

/**
 * Abstract so that concrete screens extend it and inherit the drawer, panic toolbar and status
 * handling. It is its own listener for preference changes, GPS status events, location updates,
 * ConnectionCheckService status pushes and dialog dismissal, and each of those paths ends by
 * posting a refresh message to the handler.
 */
public abstract class BaseActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener, GpsStatus.Listener, LocationListener, IServiceConnectionStatusListener, DialogInterface.OnDismissListener {

	private static final String LOG_TAG = "BaseActivity";

	public static final String BUNDLE_KEY_MISSIONS_ARRAY_LIST  = "BUNDLE_KEY_MISSIONS_ARRAY_LIST";

	private static final float MINIMUM_LOCATION_ACCURACY = 8;

	/**
	 * Sent by the touch listeners of the safe and emergency buttons; the handler built by
	 * initHandler has no case for these two values and ignores them.
	 */
	protected static final int MSG_STOP_PROGRESS_BAR = 1;
	protected static final int MSG_START_PROGRESS_BAR = 2;


	/**
	 * Values 0 and 3 are the only ones MyHandler acts on; 1 and 2 are taken by the progress bar
	 * messages above, so new message codes must avoid all four.
	 */
	private static final int MSG_REFRESH_VIEW 			= 0;
	private static final int MSG_REFRESH_LOGIN_STATUS = 3;

	protected static final int DIALOG_MISSION_ACTIONS_ID = 3;

	/**
	 * Fragment tags used when showing dialogs, so a dialog can later be found again through the
	 * fragment manager by the same tag.
	 */
	protected final static String DIALOG_ABOUT_TAG = "DIALOG_ABOUT_TAG";
	protected final static String DIALOG_SELECT_CURRENT_ACCOUNT_TAG = "DIALOG_SELECT_CURRENT_ACCOUNT_TAG";

	/**
	 * Set in onCreate only when both location permissions are granted; it stays null otherwise,
	 * which is why onResume, onGpsStatusChanged and onDestroy test it before use.
	 */
	protected LocationManager locationManager;


	private Location lastKnownLocation;
	protected int statusGps;
	protected int statusServices;
	/**
	 * Monotonic receive time of the last fix, paired with the fix's own UTC time below;
	 * elapsedRealtime keeps counting across wall-clock changes, so the age of a fix can be
	 * measured from it.
	 */
	private Long lastGpsLocationSystemClockElapsedRealtimeMs;
	public TextView missionTextView;
	private ProgressBar missionProgressBar;
	public MenuItem statusMenuItem;
	/**
	 * Status drawables, loaded in onCreate only on the permission-granted path; when permissions
	 * were missing at creation they remain null.
	 */
	protected Drawable servicesConnected;
	protected Drawable servicesConnectedAndLoggedOut;
	protected Drawable servicesPartiallyConnected;
	protected Drawable servicesPartiallyConnectedAndLoggedOut;
	protected Drawable servicesDisconnected;
	protected Drawable gpsConnectedImg;
	protected Drawable gpsPartiallyConnectedImg;
	protected Drawable gpsDisconnectedImg;
	private ImageButton imageButtonServicesStatus;
	private ImageButton imageButtonGpsStatus;
	private  ImageView userImage;
	protected FloatingActionButton panicButton;
	private RelativeLayout toolbarEmergencyLayout;
	private Button safeButton;
	private Button unsafeButton;
	protected ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;
	protected TextView userButton;
    protected int distancePrecisionInMeters = 15;
	protected int timePrecisionInS = 90;
    protected long lastGpsLocationUTCTimeInMs = 0;
	/**
	 * Built while the object is being constructed, before onCreate runs, so it already exists when
	 * the rooted-device branch posts to it.
	 */
	public Handler handler = initHandler();
	private int numOfGPSSatellite = 0;
	/**
	 * Last total received on the upload queue total broadcast; updateUploadQueueCount shows it in
	 * the drawer menu title.
	 */
	private long uploadQueueTotal = 0;
	/**
	 * Set by serviceConnection once binding completes and cleared by onServiceDisconnected; pause
	 * and destroy only unbind when it is non-null.
	 */
	private ConnectionCheckService connectionCheckService;
	/**
	 * Starts from a value built with every constructor flag true, then is replaced by the saved
	 * statuses in onResume and by each push from ConnectionCheckService.
	 */
	private ServicesConnectionStatus servicesConnectionStatus = new ServicesConnectionStatus(true, true, true, true, true);
	protected MenuItem uploadQueueMenuItem;
	private NavigationView navigationView;
	protected ColorStateList colorsPanicButtonColorStateList;

	/**
	 * Formats with the default time zone and locale; for example 0 ms in a UTC time zone gives
	 * "1970/01/01 00:00:00". A new SimpleDateFormat is made per call, so callers on different
	 * threads do not share one formatter.
	 */
	public static String convertDate(long timeInMillis) {
		DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeInMillis);
		return format.format(calendar.getTime());
	}
	/**
	 * BIND_AUTO_CREATE starts ConnectionCheckService if it is not running; a false result is only
	 * logged, and connectionCheckService then stays null so no listener is registered.
	 */
	protected void bindToConnectionCheckService() {
		if (!bindService(new Intent(this, ConnectionCheckService.class), serviceConnection, Context.BIND_AUTO_CREATE)) {
			Log.e(LOG_TAG, "ConnectionCheckService not binded");
		}
	}
	/**
	 * Runs the rooted-device check before anything else, then registers the preference listener,
	 * and only with both location permissions granted sets up the GPS listener, status drawables
	 * and local broadcast receivers; without them it requests the permissions with code 99.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//Pre-check... is it a safe device
		if(SecurityUtil.isSecurityEnabled() && RootUtil.isDeviceRooted()) {
			// The rest of onCreate still runs after this branch; the app is ended only when the
			// delayed runnable fires five seconds later, after the warning has been shown a second
			// time.
			Log.e(LOG_TAG,"The device is rooted. The application will finish now");
			try {
				if(handler!=null) {
					showEndAppMessage();
					//wait for 5s, then show the message again and end the app
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showEndAppMessage();
									endApp();
								}
							});
						}
					},5000);

				}
			} catch (Exception e) {
				// If the warning cannot be scheduled, the app is ended at once instead of after
				// the delay.
				Log.e(LOG_TAG,"Error displaying information to the user about the rooted device",e);
				endApp();
			}
		}
		else if(!SecurityUtil.isSecurityEnabled()) {
			Log.i(LOG_TAG, "The security is not enabled: neither certificate pinning nor Root detection will be done");
		}
		else if(!RootUtil.isDeviceRooted()) {
			Log.i(LOG_TAG, "No Rooted Device detected");
		}

		// listen for preference changes
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
		super.onCreate(savedInstanceState);
		// Both fine and coarse permission must be granted; if either is missing, nothing in this
		// branch is set up for this instance and onRequestPermissionsResult recreates the activity
		// once access is granted.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&&  ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

			// The application context is used, so the location manager does not hold on to this
			// activity.
			locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
			locationManager.addGpsStatusListener(this);

			servicesConnected = getResources().getDrawable(R.drawable.ic_status_services_header_green);
			servicesConnectedAndLoggedOut = getResources().getDrawable(R.drawable.ic_status_services_header_green_not_auth);
			servicesPartiallyConnected = getResources().getDrawable(R.drawable.ic_status_services_header_orange);
			servicesPartiallyConnectedAndLoggedOut = getResources().getDrawable(R.drawable.ic_status_services_header_orange_not_auth);
			servicesDisconnected = getResources().getDrawable(R.drawable.ic_status_services_header_red);
			gpsConnectedImg = getResources().getDrawable(R.drawable.ic_status_gps_header_green);
			gpsPartiallyConnectedImg = getResources().getDrawable(R.drawable.ic_status_gps_header_orange);
			gpsDisconnectedImg = getResources().getDrawable(R.drawable.ic_status_gps_header_red);

			// Each of the four actions feeds one receiver defined below; all four are unregistered
			// in onDestroy.
			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
			localBroadcastManager.registerReceiver(mUploadQueueTotalCountReceiver, new IntentFilter("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.total"));
			localBroadcastManager.registerReceiver(mLoginStatusBroadcastReceiver, new IntentFilter("lu.ixtevo.pssu.androidclient.receiver.loginstatus"));
			localBroadcastManager.registerReceiver(mMissionChangeBroadcastReceiver, new IntentFilter("lu.ixtevo.pssu.androidclient.receiver.mission.change"));
			localBroadcastManager.registerReceiver(mUserStatusChangeBroadcastReceiver, new IntentFilter("lu.ixtevo.pssu.androidclient.receiver.userstatus.change"));
		}else {
			// Request code 99 is one of the codes onRequestPermissionsResult handles by recreating
			// the activity or closing the app.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 99);
		}
	}

	/**
	 * Posts the same warning twice, once at the top and once at the centre of the screen; any
	 * failure is logged so the caller's end-of-app steps still proceed.
	 */
	private void showEndAppMessage() {
		try {
			//SHOW A TOAST AT THE TOP
			MakeToast makeToast = new MakeToast(getApplicationContext(),"The device is rooted. The application will finish now");
			makeToast.setGravityTop(1);
			new Handler().post(makeToast);
			MakeToast makeToast2 = new MakeToast(getApplicationContext(),"The device is rooted. The application will finish now");
			makeToast2.setGravityCenter(1);
			new Handler().post(makeToast2);
		}
		catch(Exception e1) {
			Log.e(LOG_TAG,"Error displaying toaster to the user about the rooted device",e1);
		}
	}

	/**
	 * Each step sits in its own try so a failing step does not stop the later ones: log out,
	 * cancel every notification of the app, start the uninstall screen when SecurityUtil asks for
	 * it, then kill the process.
	 */
	private void endApp() {
		try {
			//logout the user
			LoginHelper.logout(this,getApplication(),false);
		}
		catch(Exception e3){
		}

		try {
			//delete all notifications related to the app
			NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
		}
		catch(Exception e4){

		}

		try {
			//uninstall the app if applicable
			if(SecurityUtil.mustUninstallIfRooted()) {
				if (getApplicationContext() != null) {
					Uri packageUri = Uri.parse("package:"+getApplicationContext().getPackageName());
					Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
					startActivity(uninstallIntent);
				}
			}
		}
		catch(Exception e5) {

		}

		try {
			//and finally KILL APP
			killApplication();
		}
		catch(Exception e6) {

		}
	}

	/**
	 * Dedicated method so that you can override it in your application
	 */
	protected void killApplication() {
		// finish is called first so the activity closes normally, then the process is killed and
		// System.exit is a last fallback if the process is still alive.
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * Both status icons share one listener that opens StatusActivity; either icon may be absent
	 * from a layout, which is why each is null-checked. Toolbar and panic panel setup follow.
	 */
	protected void initContentView() {
		imageButtonServicesStatus = (ImageButton) findViewById(R.id.connectionStatusButton);
		OnClickListener statusClickListener = new OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent iStatus = new Intent(BaseActivity.this, StatusActivity.class);
				BaseActivity.this.startActivity(iStatus);
			}
		};
		if (imageButtonServicesStatus != null) {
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
	 * The panic feature is wired only when the layout has both the floating button and the
	 * emergency toolbar; inside, the safe and emergency buttons are assumed to exist as well.
	 */
	private void initPanicButton() {

		panicButton = (FloatingActionButton) findViewById(R.id.panicButton);
		toolbarEmergencyLayout = (RelativeLayout) findViewById(R.id.toolbarEmergency);
		if(panicButton!=null && toolbarEmergencyLayout!=null) {



			colorsPanicButtonColorStateList = ResourceTools.getCommonColorStateList(this,R.color.application_panic_button);
			panicButton.setBackgroundTintList(colorsPanicButtonColorStateList);
			safeButton = (Button) findViewById(R.id.safeButton);
			// Pressing starts and releasing or leaving stops the progress bar through handler
			// messages; returning false leaves the event unconsumed so the long-click and click
			// listeners still get it.
			safeButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent ev) {
					final int action = ev.getAction();
					switch (action) {
						case MotionEvent.ACTION_DOWN:
							handler.sendEmptyMessage(MSG_START_PROGRESS_BAR);
							break;

						case MotionEvent.ACTION_UP:
							// pass through
						case MotionEvent.ACTION_HOVER_EXIT:
							// Stop counting
							handler.sendEmptyMessage(MSG_STOP_PROGRESS_BAR);
							break;

						default:
							// Do nothing
					}
					return false;
				}
			});

			safeButton.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View arg0) {
					if(isUserAndMissionSelected()) {
						SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(BaseActivity.this.getBaseContext());
						String message = sharedPrefs.getString(getString(R.string.settings_tag_user_pref_message_ok), "I'm OK");
						new StatusSaveTask(BaseActivity.this, ManualStatusEnum.SAFE, message).execute();
						handler.sendEmptyMessage(MSG_STOP_PROGRESS_BAR);
						switchToSafe();
						return true;
					}
					return false;
				}
			});

			safeButton.setOnClickListener(new View.OnClickListener() {
				// On regular click, show a message that instructs the user to long click instead
				public void onClick(View v) {
					handler.post(new MakeToast(BaseActivity.this, getString(R.string.act_home_long_click_to_send_safe)));
				}
			});


			unsafeButton = (Button) findViewById(R.id.emergencyButton);
			unsafeButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent ev) {
					final int action = ev.getAction();
					switch (action) {
						case MotionEvent.ACTION_DOWN:
							handler.sendEmptyMessage(MSG_START_PROGRESS_BAR);
							break;

						case MotionEvent.ACTION_UP:
							// Intentionally pass through.
						case MotionEvent.ACTION_HOVER_EXIT:
							handler.sendEmptyMessage(MSG_STOP_PROGRESS_BAR);
							break;

						default:
							// Do nothing
					}
					return false;
				}
			});

			// Mirror of the safe button's handler with the UNSAFE status, the "Emergency!" default
			// message and switchToUnsafe.
			unsafeButton.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View arg0) {
					if(isUserAndMissionSelected()) {
						SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(BaseActivity.this);
						String message = sharedPrefs.getString(getString(R.string.settings_tag_user_pref_message_not_ok), "Emergency!");
						new StatusSaveTask(BaseActivity.this, ManualStatusEnum.UNSAFE, message).execute();
						handler.sendEmptyMessage(MSG_STOP_PROGRESS_BAR);
						switchToUnsafe();
						return true;
					}
					return false;
				}
			});

			unsafeButton.setOnClickListener(new View.OnClickListener() {
				// On regular click, show a message that instructs the user to long click instead
				public void onClick(View v) {
					handler.post(new MakeToast(BaseActivity.this, getString(R.string.act_home_long_click_to_send_unsafe)));
				}
			});
			panicButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// Only an INVISIBLE panel is slid in; any other visibility, VISIBLE or
							// GONE, takes the slide-out branch and ends INVISIBLE.
							if (toolbarEmergencyLayout.getVisibility() == android.view.View.INVISIBLE) {
								Animation bottomUp = AnimationUtils.loadAnimation(BaseActivity.this,
										R.anim.bottom_up);

								toolbarEmergencyLayout.startAnimation(bottomUp);
								toolbarEmergencyLayout.setVisibility(android.view.View.VISIBLE);
							} else {
								Animation bottomDown = AnimationUtils.loadAnimation(BaseActivity.this,
										R.anim.bottom_down);

								toolbarEmergencyLayout.startAnimation(bottomDown);
								toolbarEmergencyLayout.setVisibility(android.view.View.INVISIBLE);
							}

						}
					}
			);
		}
	}

	/**
	 * Only the activated flag of the panic button changes: SAFE clears it and UNSAFE sets it. The
	 * user status receiver below uses the same two methods so both paths show the same state.
	 */
	private void switchToSafe() {
		if(panicButton!=null)
			panicButton.setActivated(false);

	}

	private void switchToUnsafe() {
		if(panicButton!=null)
			panicButton.setActivated(true);
	}

	/**
	 * setSupportActionBar runs before getSupportActionBar, so the action bar read back is the
	 * toolbar just installed; layouts without a toolbar get no drawer either.
	 */
	protected void initToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		if (toolbar != null) {
			toolbar.setNavigationIcon(R.drawable.ic_reorder_white_24dp);
			setSupportActionBar(toolbar);
			// open the menu from the top left
			final ActionBar ab = getSupportActionBar();
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setHomeButtonEnabled(true);
			initNavigationDrawer(toolbar);
		}
	}

	private void initNavigationDrawer(Toolbar toolbar) {
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		if (drawerLayout != null) {
			// The toggle ties the drawer to the toolbar's navigation icon; the open and close
			// callbacks are left empty.
			ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
				@Override
				public void onDrawerClosed(final View drawerView) {
				}

				@Override
				public void onDrawerOpened(final View drawerView) {
				}
			};
			drawerLayout.setDrawerListener(actionBarDrawerToggle);
			initNavigationDrawerHeader((NavigationView) findViewById(R.id.navigationDrawer));
			initNavigationDrawerMenu(drawerLayout);
		}
	}

	/**
	 * Lets a caller hand in the drawer and navigation view directly; the menu is still looked up
	 * from the view with id navigationDrawer, not from the argument.
	 */
	void initNavigationDrawer(DrawerLayout drawerLayout, NavigationView navigationView) {
		initNavigationDrawerHeader(navigationView);
		initNavigationDrawerMenu(drawerLayout);
	}

	private void initNavigationDrawerHeader(NavigationView navigationView) {
		initUserView(navigationView);
		initMissionView(navigationView);
	}


	/**
	 * All three header views, image, mission text and select text, share one listener that starts
	 * MissionSelectTask with the progress bar, text view and handler, so the task can update the
	 * header itself.
	 */
	private void initMissionView(NavigationView navigationView) {
		View headerView = navigationView.getHeaderView(0);
		ImageView missionImage = (ImageView) headerView.findViewById(R.id.missionImage);
		missionTextView = (android.widget.TextView) headerView.findViewById(R.id.missionText);
		if(missionTextView==null) {
			Log.e(LOG_TAG,"missionTextView set to null in initMissionView");
		}
		missionProgressBar = (android.widget.ProgressBar) headerView.findViewById(R.id.progressBarMission);
		OnClickListener missionClickListener = new OnClickListener() {
			@Override
			public void onClick(final View v) {
				new MissionSelectTask(BaseActivity.this, BaseActivity.this, missionProgressBar, missionTextView, handler).execute();
			}
		};
		TextView missionSelectText = (android.widget.TextView) headerView.findViewById(R.id.missionSelectText);
		missionImage.setOnClickListener(missionClickListener);
		missionTextView.setOnClickListener(missionClickListener);
		missionSelectText.setOnClickListener(missionClickListener);

	}

	/**
	 * Account selection opens only when a network is connected; otherwise isNetworkConnected shows
	 * the not-connected toast and nothing else happens.
	 */
	private void initUserView(NavigationView navigationView) {
		OnClickListener userClickListener = new OnClickListener() {
			@Override
			public void onClick(final View v) {
				if(isNetworkConnected()) {
					showDialogAccountSelect();
				}
			}
		};

		View headerView = navigationView.getHeaderView(0);
		userImage = (ImageView) headerView.findViewById(R.id.userImage);
		userButton = (android.widget.TextView) headerView.findViewById(R.id.userLogin);
		TextView userSelectText = (android.widget.TextView) headerView.findViewById(R.id.userSelectText);
		userImage.setOnClickListener(userClickListener);
		userButton.setOnClickListener(userClickListener);
		userSelectText.setOnClickListener(userClickListener);

	}


	/**
	 * Caches the connection status and upload queue items that updateButtonStatus and
	 * updateUploadQueueCount change later, and fills in the queue count right away.
	 */
	protected void initNavigationDrawerMenu(final DrawerLayout drawerLayout) {
		NavigationView navigationView = (NavigationView) findViewById(R.id.navigationDrawer);
		Menu menu =  navigationView.getMenu();
		statusMenuItem =  menu.findItem(R.id.navigationDrawerConnectionStatus);
		uploadQueueMenuItem = menu.findItem(R.id.navigationDrawerUploadQueue);

		updateUploadQueueCount();
		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(final MenuItem menuItem) {
				// The item is checked and the drawer closed before routing, even when a check
				// below stops the screen from opening.
				menuItem.setChecked(true);
				drawerLayout.closeDrawers();
				int id = menuItem.getItemId();
				// Survey, logbook and notification screens need a user and a mission; tracking
				// first needs location permissions, the map screens a non-empty map element
				// library, and the camera screen a camera plus camera and audio permissions.
				// Preferences, connection profile, status and upload queue open without checks.
				if (id == R.id.navigationDrawerSurvey) {
					if(isUserAndMissionSelected()) {
						Intent iSurveyMainMenu = new Intent(BaseActivity.this, SurveysMainMenuActivity.class);
						BaseActivity.this.startActivity(iSurveyMainMenu);
					}
				} else if (id == R.id.navigationDrawerTracking) {
					// A permission request here uses code 99, so a grant recreates the activity
					// through onRequestPermissionsResult instead of opening the tracking screen;
					// the user must select the item again.
					if(ActivityCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
							ActivityCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(BaseActivity.this,
								new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
								99);
					}
					else if(isUserAndMissionSelected()) {
						Intent iTracking = new Intent(BaseActivity.this, TrackerActivity.class);
						BaseActivity.this.startActivity(iTracking);
					}
				} else if (id == R.id.navigationDrawerMap) {
					// With an empty library directory a dialog is shown instead, and the user and
					// mission are not checked at all.
					if(!isMapelementLibaryInMemory()) {
						DialogFragment newFragment = MapelementLibraryEmptyFragment.newInstance(BaseActivity.this);
						newFragment.show(BaseActivity.this.getFragmentManager(), "DIALOG_MAPELEMENT_LIBRARY_TAG");
					}
					else {
						if(isUserAndMissionSelected()) {
							Intent iMap = new Intent(BaseActivity.this, MapActivity.class);
							BaseActivity.this.startActivity(iMap);
						}
					}
				} else if (id == R.id.navigationDrawerCamera) {
					if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
						handler.post(new MakeToast(BaseActivity.this,getString(R.string.error_camera_back_not_present)));
					}else if(ActivityCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
							ActivityCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(BaseActivity.this,
								new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
								99);
					}
					else if(isUserAndMissionSelected()){
						Intent iPicture = new Intent(BaseActivity.this, PictureActivity.class);
						BaseActivity.this.startActivity(iPicture);
					}
				} else if (id == R.id.navigationDrawerMapAssessment) {
					if(!isMapelementLibaryInMemory()){
						DialogFragment newFragment = MapelementLibraryEmptyFragment.newInstance(BaseActivity.this);
						newFragment.show(BaseActivity.this.getFragmentManager(), "DIALOG_MAPELEMENT_LIBRARY_TAG");
					}else {
						if(isUserAndMissionSelected()) {
							Intent iMapElement = new Intent(BaseActivity.this, MapElementActivity.class);
							BaseActivity.this.startActivity(iMapElement);
						}
					}

				} else if (id == R.id.navigationDrawerLogbook) {
					if(isUserAndMissionSelected()) {
						Intent iLogbook = new Intent(BaseActivity.this, LogbookActivity.class);
						BaseActivity.this.startActivity(iLogbook);
					}
				} else if (id == R.id.navigationDrawerNotifications) {
					if(isUserAndMissionSelected()) {
						Intent iNotifications = new Intent(BaseActivity.this, NotificationsMainMenuActivity.class);
						BaseActivity.this.startActivity(iNotifications);
					}
				} else if (id == R.id.navigationDrawerPreference) {
					Intent iPreference = new Intent(BaseActivity.this, UserPreferenceActivity.class);
					BaseActivity.this.startActivity(iPreference);
				} else if (id == R.id.navigationDrawerConnectionProfile) {
					Intent iPreference = new Intent(BaseActivity.this, SetupConnectionProfileActivity.class);
					BaseActivity.this.startActivity(iPreference);
				} else if (id == R.id.navigationDrawerConnectionStatus) {
					Intent iStatus = new Intent(BaseActivity.this, StatusActivity.class);
					BaseActivity.this.startActivity(iStatus);
				} else if (id == R.id.navigationDrawerUploadQueue) {
					Intent iUploadQueue = new Intent(BaseActivity.this, UploadQueueActivity.class);
					BaseActivity.this.startActivity(iUploadQueue);
				} else if (id == R.id.navigationDrawerAbout) {
					BaseActivity.this.showDialogAbout();
				} else if (id == R.id.navigationDrawerLogout) {
					BaseActivity.this.showDialogLogout();
				}
				// Returning true for every item, including unknown ids, keeps the selected item
				// shown as checked.
				return true;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// There are no standard activity menu items, so just return false.
		return false;
	}

	/**
	 * Returning false leaves item handling to other handlers; this class does not route any
	 * options items itself.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return false;
	}


	/**
	 * The user name is filled in before super.onStart; with no current user, or before
	 * initUserView has set userButton, nothing changes.
	 */
	@Override
	protected void onStart() {
		initUserNameDisplayed();
		super.onStart();
	}

	@Override
	protected void onPause() {
		// Below Android O the service binding made in each onResume is released on every pause;
		// from O on it is released only in onDestroy.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			if(connectionCheckService!=null) {
				connectionCheckService.removeListener(this);
				unbindService(serviceConnection);
			}
		}
		super.onPause();
		MyApplicationState.activityPaused();
	}

	/**
	 * Everything after the application state update depends on both location permissions; without
	 * them the permissions are requested again with code 99.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MyApplicationState.activityResumed();
		// Saved connection statuses are loaded first so the refresh messages queued later in this
		// method show them before the service pushes fresh ones.
		servicesConnectionStatus.loadConnectionStatusesFromSharedParameter(BaseActivity.this);
		//if user has authorized the use of location
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&&  ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			if (locationManager != null) {
				lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			// Account checks start only after the profile selection flag is set; failing settings
			// open the settings screen instead of checking accounts.
			if(isSetupFinalized()) {
				if (SettingsTools.checkSettings(this, handler)) {
					// Make sure account is set
					checkAccounts();
				} else {
					showSettings();
				}
			}
			bindToConnectionCheckService();
			// Asks by local broadcast for the upload queue total; totals arriving on the total
			// action are stored by mUploadQueueTotalCountReceiver.
			sendBroadcastUploadQueueStatusUpdateRequest();
			TextView userText = (TextView) findViewById(R.id.userText);
			if (userText != null) {
				userText.setText(MiddlewareServicesLoginProvider.getInstance().getCurrentUser());
				userText.setSelected(true);
			}
			if(missionTextView!=null) {
				missionTextView.setText(MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId());
				missionTextView.setSelected(true);
			} else {
				Log.e(LOG_TAG,"missionTextView set to null in onResume");
			}



			// A click on the whole user and mission area shows an indeterminate progress bar while
			// MissionSelectTask runs; it is wired only when both the layout and the progress bar
			// exist.
			View userMissionLayout = findViewById(R.id.userMissionLayout);
			if (userMissionLayout != null && missionProgressBar != null) {
				userMissionLayout.setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(final View v) {
								missionProgressBar.setIndeterminate(true);
								new MissionSelectTask(BaseActivity.this, BaseActivity.this, missionProgressBar, missionTextView, handler).execute();
							}
						} );
			}

			// Both refreshes go through the handler, so they run after onResume returns rather
			// than inside it.
			handler.sendEmptyMessage(MSG_REFRESH_VIEW);
			handler.sendEmptyMessage(MSG_REFRESH_LOGIN_STATUS);

			new StatusRetrieveTask(this).execute();

			// getInt returns 0 when the extra is missing, so only an intent carrying notification
			// id 23 cancels that notification.
			Bundle extras = getIntent().getExtras();
			if(extras != null) {
				int notificationId = extras.getInt("notificationId");
				if(notificationId == 23) {
					NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(notificationId);
				}
			}
		}else {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 99);
		}
	}


	/**
	 * Releases what onCreate and onResume set up: the four local receivers, the GPS status
	 * listener, the service binding from Android O on, and the preference listener.
	 */
	@Override
	protected void onDestroy() {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mUploadQueueTotalCountReceiver);
		localBroadcastManager.unregisterReceiver(mLoginStatusBroadcastReceiver);
		localBroadcastManager.unregisterReceiver(mUserStatusChangeBroadcastReceiver);
		localBroadcastManager.unregisterReceiver(mMissionChangeBroadcastReceiver);

		if (locationManager!=null) {
			locationManager.removeGpsStatusListener(this);
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if(connectionCheckService!=null) {
				connectionCheckService.removeListener(this);
				unbindService(serviceConnection);
			}
		}
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);

		super.onDestroy();
	}

	public void displayToastForCreation(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}


	/**
	 * Runs CheckAccountsTask, which may log in automatically, ask for an account, or open the
	 * login screen depending on the registered accounts.
	 */
	public void checkAccounts() {

		new CheckAccountsTask().execute();

	}

	/**
	 * The handler and both header text views are passed so the dialog can update the shown user
	 * and mission after a choice.
	 */
	public void showDialogAccountSelect() {
		AccountSelectDialogFragment.showDialogAccountSelect(this, this.handler, userButton, missionTextView);
	}

	public void showDialogAbout() {
		DialogFragment newFragment = AboutDialogFragment.newInstance(this);
		newFragment.show(getFragmentManager(), DIALOG_ABOUT_TAG);
	}


	public void showSettings() {
		startActivity(new Intent(this, SettingsActivity.class));
	}


	public void showLogin() {
		startActivity(new Intent(this, AuthenticatorActivity.class));
	}

	public void gotoHome() {
		ApplicationInstanceTools.startMainActivityWithWorkaround(this, false);
	}

	/**
	 * Skips a null or empty user name so an existing label is not blanked out.
	 */
	private void initUserNameDisplayed() {
		String currentUser = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
		if (currentUser != null && currentUser.length() > 0) {
			changeUserNameDisplayed(this.userButton, currentUser);
		}
	}


	/**
	 * Null-tolerant so callers can pass a header view that was never found.
	 */
	public void changeUserNameDisplayed(TextView userTextView, String currentUser) {
		if (userTextView != null) {
			userTextView.setText(currentUser);
		}
	}




	/**
	 * Returns 0 when no account of the app's type is registered, and 1 when a login was started,
	 * either for the only account or for the account named like the current user. Otherwise it
	 * returns the number of accounts, for example 3 when three exist and none matches, which
	 * CheckAccountsTask turns into the account selection dialog.
	 */
	protected int loginWithLastUserUsingRegisteredAccounts() {

		final AccountManager mAccountManager = AccountManager.get(this.getApplicationContext());
		Account[] accounts = mAccountManager
				.getAccountsByType(getString(R.string.settings_authenticator_account_type));
		if (accounts == null || accounts.length <= 0) {
			return 0;
		}
		if (accounts.length == 1) {

			String username = accounts[0].name;
			String password = mAccountManager.getPassword(accounts[0]);
			new AuthenticationTask(BaseActivity.this, handler, userButton, missionTextView).execute(username, password);
			return 1;
		}
		// The stored password of the matching account is handed to AuthenticationTask, which gets
		// the handler and both header views to update after login.
		if (accounts.length > 1) {
			// If the current username exists in the accounts
			for (Account account : accounts) {
				if (account.name.equals(MiddlewareServicesLoginProvider.getInstance().getCurrentUser())) {
					String username = account.name;
					String password = mAccountManager.getPassword(account);
					new AuthenticationTask(BaseActivity.this, handler, userButton, missionTextView).execute(username, password);

					return 1;
				}
			}
			return accounts.length;
		}
		return -1;

	}

	/**
	 * Runs the same login attempt off the main thread; this class does not act on the returned
	 * count.
	 */
	protected class LoginToLastUserTask extends ApiIndependentAsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... voids) {
			return loginWithLastUserUsingRegisteredAccounts();
		}
	}

	/**
	 * Only a change of the middleware host or the HTTP/HTTPS authentication mode rebuilds the
	 * directory service interface; every other key is ignored.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		if (getString(R.string.settings_tag_mw_host).equals(key) || getString(R.string.settings_tag_mw_http_https_authentication_mode).equals(key)) {
			MiddlewareServicesLoginProvider.getInstance().setDirectoryServiceInterface(new LdapDirectoryServiceTools(this).initDirectoryServiceInterface());

		}
	}

	/**
	 * Stores the fix, its provider UTC time and the device's monotonic receive time, then queues a
	 * view refresh.
	 */
	@Override
	public void onLocationChanged(Location location) {
		this.lastKnownLocation = location;
		this.lastGpsLocationUTCTimeInMs = location.getTime();
		this.lastGpsLocationSystemClockElapsedRealtimeMs = SystemClock.elapsedRealtime();
		handler.sendEmptyMessage(MSG_REFRESH_VIEW);
	}

	/**
	 * Provider status and enable or disable events are ignored; only new fixes change state here.
	 */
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
	 * Called from the field initialiser, so the handler is tied to the thread constructing the
	 * activity.
	 */
	private Handler initHandler() {
		return new MyHandler(BaseActivity.this);
	}

	/**
	 * Holds the activity through a WeakReference so queued messages do not keep it alive; once the
	 * reference is cleared, the calls below throw and the catch only logs the exception.
	 */
	private class MyHandler extends Handler {
		private final WeakReference<BaseActivity> mWeakActivity;

		public MyHandler(BaseActivity activity) {
			mWeakActivity = new WeakReference<BaseActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseActivity activity = mWeakActivity.get();
			try {
				// Message 0 refreshes the mission text, the status icon and the upload count.
				// Message 3 refreshes the user icon. Any other value is ignored.
				switch (msg.what) {
					case MSG_REFRESH_VIEW:
						activity.updateMission();
						activity.updateButtonStatus();
						activity.updateUploadQueueCount();
						break;
					case MSG_REFRESH_LOGIN_STATUS:
						activity.updateLoginStatus();
						break;
					default:
						// Do nothing
				}
			} catch (Exception ex) {
				// Any exception in a refresh, for example statusMenuItem still null before the
				// drawer menu is set up, is logged rather than propagated; later refresh steps in
				// the same case are skipped.
				Log.w(LOG_TAG, "Exception in handleMessage: " + Log.getStackTraceString(ex));
			}
		}
	}

	/**
	 * The title is the drawer string followed by the count in brackets, so a total of 3 gives the
	 * resource text plus " (3)"; nothing happens until the drawer menu has been set up.
	 */
	public void updateUploadQueueCount() {
		if(uploadQueueMenuItem!=null){

			String text = String.format(getResources().getString(R.string.navigation_drawer_upload_queue) + " (%s)",
					Long.toString(uploadQueueTotal));
			uploadQueueMenuItem.setTitle(text);
		}
	}

	/**
	 * Shows the current mission id from the login provider; a null id clears the text.
	 */
	private void updateMission() {
		if(missionTextView != null) {
			missionTextView.setText(MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId());
		}
	}

	/**
	 * commit writes synchronously and returns only after the value is stored, so a read straight
	 * after sees it.
	 */
	protected void updatePreferenceText(SharedPreferences prefs, String key, String value) {
		final SharedPreferences.Editor edit = prefs.edit();
		edit.putString(key, value);
		edit.commit();
	}

	/**
	 * The connected state shows a check icon, the disconnected state a cancel icon, and any other
	 * state an info icon; statusMenuItem must already be set by initNavigationDrawerMenu.
	 */
	public void updateButtonStatus() {
		MiddlewareServicesLoginProvider.getInstance().isAuthenticated();
		if(servicesConnectionStatus.getConnectionStatus().equals(ConnectionStatus.CONNECTED)){
			statusMenuItem.setIcon(R.drawable.ic_check_circle_black_24dp);
		}else if(servicesConnectionStatus.getConnectionStatus().equals(ConnectionStatus.DISCONNECTED)){
			statusMenuItem.setIcon(R.drawable.ic_cancel_black_24dp);
		}else{
			statusMenuItem.setIcon(R.drawable.ic_info_black_24dp);
		}
	}

	@Override
	public void onGpsStatusChanged(int event) {
		// Only satellite status events recount the visible satellites; every event, including
		// start, stop and first fix, still queues a view refresh.
		switch (event) {
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				// Count the satellites currently seen
				if (locationManager != null) {
					numOfGPSSatellite = LocationTools.retrieveNumberOfGPSSatellites(locationManager);
				}
				break;
		}
		handler.sendEmptyMessage(MSG_REFRESH_VIEW);
	}

	/**
	 * Replaces the held statuses with the pushed ones; when the directory service is down the
	 * login token is reset before refresh messages are queued, so the user icon update that
	 * follows runs after the reset.
	 */
	@Override
	public void onServiceConnectionStatusUpdate(ServicesConnectionStatus servicesConnectionStatus) {
		this.servicesConnectionStatus = servicesConnectionStatus;
		if(!servicesConnectionStatus.getServiceConnectionStatus(MiddlewareType.DIRECTORY_SERVICE).isConnected()){
			MiddlewareServicesLoginProvider.getInstance().resetToken();
		}
		handler.sendEmptyMessage(MSG_REFRESH_VIEW);
		if(!servicesConnectionStatus.getServiceConnectionStatus(MiddlewareType.DIRECTORY_SERVICE).isConnected()) {
			handler.sendEmptyMessage(MSG_REFRESH_LOGIN_STATUS);
		}
	}

	/**
	 * Any login status broadcast only queues a user icon refresh; the logged value is read from
	 * the login provider, not from the intent.
	 */
	private final BroadcastReceiver mLoginStatusBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(LOG_TAG, String.format("Login status change: %s", MiddlewareServicesLoginProvider.getInstance().isAuthenticated()));
			handler.sendEmptyMessage(MSG_REFRESH_LOGIN_STATUS);
		}
	};

	/**
	 * A mission change refreshes the header and status icon and retrieves the user status for the
	 * new mission.
	 */
	private final BroadcastReceiver mMissionChangeBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(LOG_TAG, String.format("Mission changed: %s", MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId()));
			handler.sendEmptyMessage(MSG_REFRESH_VIEW);
			// Retrieve the status for the new mission
			new StatusRetrieveTask(BaseActivity.this).execute();
		}
	};

	/**
	 * Reads the status and mission id from the intent extras and changes the panic button only
	 * when the mission matches the current one. UNSAFE sets the activated state; SAFE and any
	 * other value clear it. With no current mission nothing happens.
	 */
	private final BroadcastReceiver mUserStatusChangeBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String status = intent.getStringExtra("status");
			String missionId = intent.getStringExtra("missionId");
			Log.i(LOG_TAG, String.format("User status %s changed for mission %s", status, missionId));
			ManualStatusEnum manualStatusEnum = ManualStatusEnum.findByValue(status);
			String activeMissionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();
			if (activeMissionId != null) {
				if (activeMissionId.equals(missionId)) {
					switch (manualStatusEnum) {
						case UNSAFE:
							switchToUnsafe();
							break;
						case SAFE:
						default:
							switchToSafe();
							break;
					}
				} else {
					Log.w(LOG_TAG, String.format("User status %s changed for mission %s but current mission is %s", status, missionId, activeMissionId));
				}
			}
		}
	};

	/**
	 * A missing count extra is read as 0.
	 */
	private final BroadcastReceiver mUploadQueueTotalCountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			uploadQueueTotal = intent.getLongExtra("count", 0);
			handler.sendEmptyMessage(MSG_REFRESH_VIEW);
		}
	};

	private void sendBroadcastUploadQueueStatusUpdateRequest() {
		Intent answerIntent = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.requestupdate");
		LocalBroadcastManager.getInstance(this).sendBroadcast(answerIntent);
	}

	/**
	 * Background half attempts an automatic login; the result code decides in onPostExecute what
	 * the user sees next.
	 */
	class CheckAccountsTask extends ApiIndependentAsyncTask<Void, Integer, Integer> {


		@Override
		protected Integer doInBackground(Void... params) {
			// -1 means no login was attempted: the user is already authenticated, the network or
			// directory service is down, or an exception occurred.
			int result = -1;
			try {

				if (!MiddlewareServicesLoginProvider.getInstance().isAuthenticated() ) {
					// Both a network connection and a connected directory service are needed
					// before stored credentials are tried.
					if(ConnectionWatcherTool.isNetworkConnected(BaseActivity.this) && servicesConnectionStatus.getServiceConnectionStatus(MiddlewareType.DIRECTORY_SERVICE).isConnected()) {
						result = loginWithLastUserUsingRegisteredAccounts();
					} else {
						Log.w(LOG_TAG, "Not connected to LDAP directory service, show last user and mission if possible");
					}
				}
			} catch (Exception ex) {
				result = -1;
				Log.w(LOG_TAG, String.format("Exception in CheckAccountsTask.doInBackground: %s", Log.getStackTraceString(ex)));
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				int loginResult = result.intValue();

				// More than one candidate account opens account selection, no account opens the
				// login screen, and -1 with a known current user shows that user and checks the
				// mission offline. A result of 1 needs nothing here because AuthenticationTask was
				// already started.
				if (loginResult > 1) {
					showDialogAccountSelect();
				} else if (loginResult == 0) {
					showLogin();
				} else if (loginResult == -1 && MiddlewareServicesLoginProvider.getInstance().getCurrentUser() != null && MiddlewareServicesLoginProvider.getInstance().getCurrentUser().length() > 0) {
					changeUserNameDisplayed(userButton, MiddlewareServicesLoginProvider.getInstance().getCurrentUser());
					new CheckMissionTask(BaseActivity.this, missionTextView).execute();
				}
			} catch (Exception ex) {
				Log.w(LOG_TAG, String.format("Exception in CheckAccountsTask.onPostExecute, context probably do not exist anymore: %s", Log.getStackTraceString(ex)));
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Only a null user counts as logged out; the toast is posted through the handler.
	 */
	protected boolean isUserLoggedIn() {
		if (MiddlewareServicesLoginProvider.getInstance().getCurrentUser() == null) {
			handler.post(new MakeToast(this, getString(R.string.error_user_not_logged_in)));
			return false;
		}
		return true;
	}

	/**
	 * Only a null mission id counts as unselected.
	 */
	protected boolean isMissionSelected() {
		if (MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId() == null) {
			handler.post(new MakeToast(this, getString(R.string.error_mission_not_selected)));
			return false;
		}

		return true;
	}

	/**
	 * Short-circuits, so with no user only the user toast is shown and the mission is not checked.
	 */
	protected boolean isUserAndMissionSelected() {
		return isUserLoggedIn() && isMissionSelected();
	}

	/**
	 * File.list returns null when the directory is missing or is not a directory, so both cases,
	 * like an empty directory, give false.
	 */
	protected boolean isMapelementLibaryInMemory() {
		File mapElementsFileDir = new File(new Settings(this).getMapelementsLibrariesDirAbsolutePath());
		String[]files =  mapElementsFileDir.list();
		return files!=null && files.length>0;
	}

	/**
	 * Shows the not-connected toast as a side effect when returning false.
	 */
	protected boolean isNetworkConnected() {
		if(!ConnectionWatcherTool.isNetworkConnected(this)) {
			handler.post(new MakeToast(this,getString(R.string.error_not_connected)));
			return false;
		}
		return true;
	}

	/**
	 * Updates the user icon according to the authentication state.
	 */
	public void updateLoginStatus() {
		// Does nothing before initUserView has found the user image.
		if (userImage!= null){
			if(MiddlewareServicesLoginProvider.getInstance().isAuthenticated()){
				userImage.setImageResource(R.drawable.ic_menu_user);
			}else{
				userImage.setImageResource(R.drawable.ic_menu_user_not_auth);
			}
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (permissions == null || permissions.length <= 0) { // If user interaction was interrupted, the permission request is cancelled and you receive empty arrays.
			return;
		}
		// Codes 99, 1 and 2 are handled alike and only the first grant result decides: granted
		// recreates the activity so onCreate runs again with the permission, denied shows a toast
		// and closes the app.
		switch (requestCode) {
			case 99:
			case 1:
			case 2:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					recreate();
				} else {
					// permission denied: this permission is necessary to run the application. Closing app.
					Log.w(LOG_TAG, "This permission is necessary to run the application. Closing app.");
					handler.post(new MakeToast(this, getString(R.string.toast_permission_necessary_to_app)));
					finihApp();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * From Jelly Bean on, finishAffinity closes this activity and those below it in the task with
	 * the same affinity; earlier releases only finish this one.
	 */
	private void finihApp() {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			finishAffinity();
		} else {
			finish();
		}
	}

	/**
	 * Reads a flag that defaults to false, so on a fresh install onResume skips the settings and
	 * account checks until it is set.
	 */
	protected boolean isSetupFinalized(){
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(BaseActivity.this.getBaseContext());
		return sharedPrefs.getBoolean(getString(R.string.settings_tag_profile_selection_shown_once), false) ;
	}

	/**
	 * On connection the binder is unwrapped to the service and this activity registered as
	 * listener, so status changes arrive through onServiceConnectionStatusUpdate.
	 */
	protected final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			connectionCheckService = ((ConnectionCheckService.ConnectionCheckServiceBinder) service).getService();
			connectionCheckService.addListener(BaseActivity.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only the reference is cleared; the listener registration is not removed here.
			connectionCheckService = null;
		}
	};

	protected void createNotificationChannel(){
		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = getString(R.string.default_notification_channel_name);
			String description = getString(R.string.default_notification_channel_description);
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			// Notifications sent to this channel id on Android O and later need the channel to
			// exist first.
			NotificationChannel channel = new NotificationChannel("DEFAULT_NOTIFICATION_CHANNEL_ID", name, importance);
			channel.setDescription(description);
			// Register the channel with the system; you can't change the importance
			// or other notification behaviors after this
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}

	/**
	 * When offline, the offline label is appended, for example "Map" becomes "Map" followed by a
	 * space and the label. The title is then tried on the support action bar, the activity and the
	 * toolbar in that order, stopping at the first whose title reads back equal.
	 */
	public void setMapAssessmentTitle(BaseActivity parentActivity, String title, boolean offlineMode) {
		if(offlineMode){
			title = title + " " + getResources().getString(R.string.act_map_element_offline_label);
		}
		String errorSetttingTitle = "Error setting toolbar title: ";
		if (parentActivity == null) {
			Log.e(LOG_TAG, errorSetttingTitle +
					"No parent activity set");
			return;
		}
		// Each attempt has its own try, so a failure at one target still lets the next be tried.
		try {
			if(parentActivity.getSupportActionBar() != null) {
				parentActivity.getSupportActionBar().setTitle(title);
				if(parentActivity.getSupportActionBar().getTitle().equals(title)) {
					return;
				}
			}
		}
		catch(Exception e) {
			Log.e(LOG_TAG, errorSetttingTitle + "Error setting title of action bar");
		}
		try {
			parentActivity.setTitle(title);
			if(parentActivity.getTitle().equals(title)) {
				return;
			}
		}
		catch(Exception e) {
			Log.e(LOG_TAG, errorSetttingTitle + "Not possible to set title of activity");
		}
		try {
			Toolbar toolbar = (Toolbar) parentActivity.findViewById(R.id.toolbar);
			toolbar.setTitle(title);
			if(toolbar.getTitle().equals(title)) {
				return;
			}
		}
		catch(Exception e) {
			Log.e(LOG_TAG, errorSetttingTitle + "Error setting action bar title");
		}
	}

	public void showDialogLogout() {
		Log.i(LOG_TAG,"Requested logout...");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final BaseActivity activity = this;
		// Confirming logs the user out through LoginHelper before dismissing; cancelling only
		// dismisses the dialog.
		builder.setMessage(getString(R.string.dialog_logout_title))
				.setPositiveButton(getString(R.string.dialog_logout_confirm_text), (dialog, id) -> {
					Log.i(LOG_TAG,"logout confirmed");
					LoginHelper.logout(activity, activity.getApplication());
					dialog.dismiss();
				})
				.setNegativeButton(getString(R.string.dialog_logout_cancel_text), (dialog, id) -> {
					Log.i(LOG_TAG,"logout cancelled");
					dialog.dismiss();
				});
		// Create the AlertDialog and show it
		builder.create().show();
	}

	/**
	 * Called when a dialog that has this activity as its dismiss listener closes, so header and
	 * status views are refreshed after it.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		handler.sendEmptyMessage(MSG_REFRESH_VIEW);
	}

}
