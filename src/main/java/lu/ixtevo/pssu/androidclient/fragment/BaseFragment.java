/*
 * Abstract fragment that keeps a status header (current user, mission, services-connection icon,
 * GPS icon and upload-queue count) in sync with the login provider, a bound
 * ConnectionCheckService, the location system and local broadcasts. Lifecycle callbacks register
 * the receivers, the preference listener and the GPS status and location listeners, and bind to
 * the service on each resume. Every input only updates a field and then sends MSG_REFRESH_VIEW to
 * a handler built in onCreate, which redraws the header from those fields. On resume, once setup
 * is finalized, a background task tries to log in as the last user and, depending on its result,
 * shows account selection, the login screen, or the last user and mission. Location permission
 * requests use code 99, which onRequestPermissionsResult answers by going home on grant and
 * finishing the app on denial.
 */
package lu.ixtevo.pssu.androidclient.fragment;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.activity.AuthenticatorActivity;
import lu.ixtevo.pssu.androidclient.activity.SettingsActivity;
import lu.ixtevo.pssu.androidclient.activity.UploadQueueActivity;
import lu.ixtevo.pssu.androidclient.authentication.AuthenticationResult;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.dialog.AccountSelectDialogFragment;
import lu.ixtevo.pssu.androidclient.dialog.GpsDisconnectedDialogFragment;
import lu.ixtevo.pssu.androidclient.dialog.LoginFailedDialogFragment;
import lu.ixtevo.pssu.androidclient.middleware.LdapDirectoryServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.MiddlewareType;
import lu.ixtevo.pssu.androidclient.middleware.ServicesConnectionStatus;
import lu.ixtevo.pssu.androidclient.service.ConnectionCheckService;
import lu.ixtevo.pssu.androidclient.task.ApiIndependentAsyncTask;
import lu.ixtevo.pssu.androidclient.task.CheckMissionTask;
import lu.ixtevo.pssu.androidclient.task.IServiceConnectionStatusListener;
import lu.ixtevo.pssu.androidclient.task.MissionSelectTask;
import lu.ixtevo.pssu.androidclient.utils.ApplicationInstanceTools;
import lu.ixtevo.pssu.androidclient.utils.LocationTools;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;
import lu.ixtevo.pssu.androidclient.utils.SettingsTools;
import lu.ixtevo.pssu.androidclient.utils.connection.ConnectionStatus;
import lu.ixtevo.pssu.androidclient.utils.connection.ConnectionWatcherTool;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

/**
 * Base fragment showing the current user, mission, services and GPS status.
 */
public abstract class BaseFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener, GpsStatus.Listener,
		LocationListener, IServiceConnectionStatusListener, DialogInterface.OnDismissListener {
	protected static final String DIALOG_ABOUT_TAG = "DIALOG_ABOUT_TAG";
	protected static final String DIALOG_SELECT_CURRENT_ACCOUNT_TAG = "DIALOG_SELECT_CURRENT_ACCOUNT_TAG";
	private static final String LOG_TAG = "BaseFragment";
	/**
	 * The only message code MyHandler acts on; every state change in this class sends it so that
	 * all header views are redrawn together.
	 */
	private static final int MSG_REFRESH_VIEW = 0;
	/**
	 * Compared with Location.getAccuracy() in isGpsOrNetworkPartiallyConnected: a fix reported as
	 * less accurate than 8 m gives the orange GPS icon.
	 */
	private static final float MINIMUM_LOCATION_ACCURACY = 8;  // 8 meters
	/** The minimum of satellites for a good lock */
	protected static final float MINIMUM_SATELLITES_NUMBER = 5f;
	/** The minimum of satellites for a great lock */
	protected static final float MINIMUM_SATELLITES2_NUMBER = 10f;
	/**
	 * Request code used only by requestLocationPermissions; checkPermissionLocation uses 99
	 * instead.
	 */
	private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
	protected Button userButton;
	protected Handler handler;
	protected LocationManager locationManager;
	protected Location lastKnownLocation;
	private TextView missionTextView;
	private ProgressBar missionProgressBar;
	private ImageButton imageButtonServicesStatus;
	private ImageButton imageButtonGpsStatus;
	protected Drawable servicesConnected;
    protected Drawable servicesConnectedAndLoggedOut;
    protected Drawable servicesPartiallyConnected;
    protected Drawable servicesPartiallyConnectedAndLoggedOut;
    protected Drawable servicesDisconnected;
	protected Drawable gpsConnectedImg;
	protected Drawable gpsPartiallyConnectedImg;
	protected Drawable gpsDisconnectedImg;
	/**
	 * Replaced wholesale by onServiceConnectionStatusUpdate, and its statuses are reloaded from
	 * shared preferences on every onResume, so this initial value matters only until one of those
	 * runs.
	 */
	protected ServicesConnectionStatus servicesConnectionStatus = new ServicesConnectionStatus(true, true, true, true, true);
	/**
	 * Refreshed on each satellite status event; it decides the GPS icon only while no location is
	 * known.
	 */
	protected int numOfGPSSatellite = 0;
	/**
	 * Set from the accuracy of each fix in onLocationChanged.
	 */
	protected float gpsAccuracyInMeter = 0;
	protected int distancePrecisionInMeters = 15;
	protected int timePrecisionInSeconds = 90;
	/**
	 * Last count received through mUploadQueueTotalCountReceiver; updateUploadQueueCount shows it
	 * as text.
	 */
	private long uploadQueueTotal = 0;
	protected Long lastGpsLocationSystemClockElapsedRealtimeMs = 0L;
	protected ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;
	private ConnectionCheckService connectionCheckService;
	/**
	 * True only while a bindService call has succeeded and has not been undone, so onPause calls
	 * unbindService once per successful bind and never without one.
	 */
	private boolean connectionCheckServiceBound = false;
	/**
	 * Static, so one value is shared by every instance of every subclass for the life of the
	 * process.
	 */
	private static Boolean creationOfflinePOISupported = true;

	/**
	 * Reacts to login-status broadcasts by logging the new state and asking for a refresh, which
	 * swaps the services icon between its logged-in and logged-out variants.
	 */
	private final BroadcastReceiver mLoginStatusBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(LOG_TAG, String.format("Login status change: %s", MiddlewareServicesLoginProvider.getInstance().isAuthenticated()));
			handler.sendEmptyMessage(MSG_REFRESH_VIEW);
		}
	};

	/**
	 * On connect, takes the service from its binder and registers this fragment so
	 * onServiceConnectionStatusUpdate receives status changes; on disconnect only the reference is
	 * dropped, so onPause then skips removeListener.
	 */
	protected final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			connectionCheckService = ((ConnectionCheckService.ConnectionCheckServiceBinder)service).getService();
			connectionCheckService.addListener(BaseFragment.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			connectionCheckService = null;
		}
	};

	/**
	 * BIND_AUTO_CREATE starts the service if it is not running. A failed bind is only logged; the
	 * header then keeps showing the statuses loaded from shared preferences.
	 */
	protected void bindToConnectionCheckService() {
		Intent intent = new Intent(getActivity(), ConnectionCheckService.class);
		connectionCheckServiceBound = getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		if (!connectionCheckServiceBound) {
			Log.e(LOG_TAG, "ConnectionCheckService not binded");
		}
	}

	/**
	 * Needs the layout to be inflated, since it looks up views through getView(). The
	 * LocationManager comes from the application context so it does not hold the activity.
	 */
	@SuppressLint("MissingPermission")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		LinearLayout uploadQueueButton = (LinearLayout)getView().findViewById(R.id.startUpQueueActButton);
		// The upload-queue button is optional; layouts without it simply get no click handling.
		if(uploadQueueButton != null) {
			uploadQueueButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BaseFragment.this.getActivity(), UploadQueueActivity.class);
					BaseFragment.this.getActivity().startActivity(intent);
				}
			});
		}

		// Unregistered in onDestroy, so preference changes are handled for the whole life of the
		// fragment, not only while it is resumed.
		PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
	    locationManager = (LocationManager)getActivity().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		// When a permission request is issued, the method returns before addGpsStatusListener, so
		// satellite counts stay at zero until a later create.
		boolean requestingPermissions = checkPermissionLocation();
	    if (requestingPermissions) {
	    	return;
	    }
	    locationManager.addGpsStatusListener(this);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Receivers are registered here and unregistered in onDestroy, so counts and login changes
		// arrive even while the fragment is paused.
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		broadcastManager.registerReceiver(mUploadQueueTotalCountReceiver, new IntentFilter("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.total"));
		broadcastManager.registerReceiver(mLoginStatusBroadcastReceiver, new IntentFilter("lu.ixtevo.pssu.androidclient.receiver.loginstatus"));

		super.onCreate(savedInstanceState);

		// Drawables are loaded once here and reused by updateButtonStatus on every refresh.
		servicesConnected = getResources().getDrawable(R.drawable.ic_status_services_header_green);
		servicesConnectedAndLoggedOut = getResources().getDrawable(R.drawable.ic_status_services_header_green_not_auth);
        servicesPartiallyConnected = getResources().getDrawable(R.drawable.ic_status_services_header_orange);
        servicesPartiallyConnectedAndLoggedOut = getResources().getDrawable(R.drawable.ic_status_services_header_orange_not_auth);
		servicesDisconnected = getResources().getDrawable(R.drawable.ic_status_services_header_red);
		gpsConnectedImg = getResources().getDrawable(R.drawable.ic_status_gps_header_green);
		gpsPartiallyConnectedImg = getResources().getDrawable(R.drawable.ic_status_gps_header_orange);
		gpsDisconnectedImg = getResources().getDrawable(R.drawable.ic_status_gps_header_red);

		// Created last in onCreate; the receivers, listeners and tasks that call sendEmptyMessage
		// all depend on this field being set.
		handler = new MyHandler(BaseFragment.this);
	}

	@Override
	public void onStart() {
		// Only changes something once a subclass has assigned userButton, because
		// changeUserNameDisplayed ignores a null button.
		initUserNameDisplayed();
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Loads the last saved statuses so the services icon is meaningful before the bound
		// service reports anything.
		getServicesConnectionStatus().loadConnectionStatusesFromSharedParameter(getActivity());
		// Returning here skips the location read, the account check, service binding, view setup
		// and the final refresh for this resume.
		boolean requestingPermissions = checkPermissionLocation();
	    if (requestingPermissions) {
	    	return;
	    }
		// A cached GPS fix is preferred; the network provider's fix is the fallback, and both may
		// be null.
		lastKnownLocation = getLocationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (lastKnownLocation == null) {
			lastKnownLocation = getLocationManager().getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}

        // Show the 'select current account dialog' if user is not authenticated and not current account
		if (isSetupFinalized() && SettingsTools.checkSettings(getActivity())) {
			// Runs only after the profile selection has been shown once and the settings pass
			// SettingsTools.checkSettings.
			new CheckAccountsTask().execute();
		}
		// Binding is repeated on every resume and undone in onPause.
		bindToConnectionCheckService();

		// Request the GPS location updates
		initLocationListeners();

		// Send a broadcast request to update the UploadQueue status
		sendBroadcastUploadQueueStatusUpdateRequest();

		// Display the correct current user and mission
		TextView userTextView = (TextView)getView().findViewById(R.id.userText);
		// setSelected(true) is what lets a marquee-ellipsized TextView scroll its text.
		if (userTextView !=null) {
			userTextView.setText(MiddlewareServicesLoginProvider.getInstance().getCurrentUser());
			userTextView.setSelected(true);
		}

		// Kept in a field because updateMission, the mission dialog flow and both tasks write the
		// mission text into it.
		missionTextView = (TextView)getView().findViewById(R.id.missionText);
		if (missionTextView !=null) {
			missionTextView.setText(MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId());
			missionTextView.setSelected(true);
		}
		View userMissionLayout = getView().findViewById(R.id.userMissionLayout);
		missionProgressBar = (ProgressBar)getView().findViewById(R.id.progressBarMission);
		// Tapping the user/mission area sets the progress bar to indeterminate and hands it, the
		// mission text view and the handler to MissionSelectTask, which does the selection.
		if (userMissionLayout != null && missionProgressBar != null) {
			userMissionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					missionProgressBar.setIndeterminate(true);
					MissionSelectTask missionSelectTask = new MissionSelectTask(getActivity(), BaseFragment.this, missionProgressBar, missionTextView, handler);
					missionSelectTask.execute();
				}
			});
		}

		// Forces one redraw with the freshly loaded statuses and location.
		this.handler.sendEmptyMessage(MSG_REFRESH_VIEW);
	}

    /**
     * Returns false only when both fine and coarse location are granted; otherwise it issues a
     * request with code 99 and returns true, and callers stop their setup. The answer arrives in
     * onRequestPermissionsResult.
     */
    protected boolean checkPermissionLocation() {
        	
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},99);
	    return true;
    }

	/**
	 * Unlike checkPermissionLocation, this returns true when either fine or coarse location is
	 * granted, and it never issues a request.
	 */
	protected boolean checkLocationPermissions()
	{
		int permissionState1 = ActivityCompat.checkSelfPermission(getActivity(),
				Manifest.permission.ACCESS_FINE_LOCATION);
		int permissionState2 = ActivityCompat.checkSelfPermission(getActivity(),
				Manifest.permission.ACCESS_COARSE_LOCATION);
		return  permissionState1 == PackageManager.PERMISSION_GRANTED || permissionState2 == PackageManager.PERMISSION_GRANTED;
	}



	/**
	 * Both paths request only fine location with code 34; the rationale path waits for the user to
	 * press OK on an indefinite Snackbar before asking.
	 */
	protected void requestLocationPermissions() {
		boolean shouldProvideRationale =
				ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
						Manifest.permission.ACCESS_FINE_LOCATION);

		// Provide an additional rationale to the user. This would happen if the user denied the
		// request previously, but didn't check the "Don't ask again" checkbox.
		if (shouldProvideRationale) {
			Log.i(LOG_TAG, "Displaying permission rationale to provide additional context.");
			Snackbar.make(
					getView(),
					R.string.permission_rationale,
					Snackbar.LENGTH_INDEFINITE)
					.setAction(R.string.ok, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Request permission
							ActivityCompat.requestPermissions(getActivity(),
										new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
										REQUEST_PERMISSIONS_REQUEST_CODE);
						}
					})
					.show();
		} else {
			Log.i(LOG_TAG, "Requesting permission");
			// Request permission. It's possible this can be auto answered if device policy
			// sets the permission in a given state or the user denied the request
			// previously and checked "Never ask again".
			ActivityCompat.requestPermissions(getActivity(),
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					REQUEST_PERMISSIONS_REQUEST_CODE);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Undoes what onCreate and onActivityCreated registered. removeUpdates here also stops the
	 * location updates that onPause leaves running on API 26 and above.
	 */
	@Override
	public void onDestroy() {
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		broadcastManager.unregisterReceiver(mUploadQueueTotalCountReceiver);
		broadcastManager.unregisterReceiver(mLoginStatusBroadcastReceiver);

		if (locationManager != null) {
			locationManager.removeGpsStatusListener(this);
			locationManager.removeUpdates(this);
		}
		PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * Picks the sampling filters from the trace-recording-mode preference: "0" reads the
	 * battery-saving resources, "1" the medium ones, and any other value the detailed ones. For
	 * example, mode "1" takes its minimum distance and interval from the two medium resources.
	 */
	@SuppressLint("MissingPermission")
	private void initLocationListeners() {
		long minTimeDivisionMs;
		float minDistanceM;

		// The resource values are parsed as numbers, so a resource that does not parse throws
		// NumberFormatException here.
		String trace_mode = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()).getString(getString(R.string.settings_tag_pref_trace_recording_mode), "0");
		if (trace_mode.equals("0")) {
			minDistanceM = Float.parseFloat(getString(R.string.settings_gps_sample_distance_filter_battery_saving_m, "10"));
			minTimeDivisionMs = Long.parseLong(getString(R.string.settings_gps_sample_time_filter_battery_saving_ms, "30000"));
		} else if (trace_mode.equals("1")) {
			minDistanceM = Float.parseFloat(getString(R.string.settings_gps_sample_distance_filter_medium_m, "5"));
			minTimeDivisionMs = Long.parseLong(getString(R.string.settings_gps_sample_time_filter_medium_ms, "10000"));
		} else {
			minDistanceM = Float.parseFloat(getString(R.string.settings_gps_sample_distance_filter_detailed_m, "10"));
			minTimeDivisionMs = Long.parseLong(getString(R.string.settings_gps_sample_time_filter_detailed_ms, "1000"));
		}
		// Checked after the preferences are read so that no update request is made without
		// permission.
		boolean requestingPermissions = checkPermissionLocation();
        if (requestingPermissions) {
            return;
        }
		// Called on every resume; a second request with the same listener updates its parameters
		// rather than adding another registration.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTimeDivisionMs, minDistanceM, this);
	}

	@Override
	public void onPause() {
        super.onPause();
		// Below API 26 updates stop while paused and restart in onResume; on newer versions they
		// continue until onDestroy.
		if (Build.VERSION.SDK_INT < 26){
			locationManager.removeUpdates(this);
		}
        // Unbinding happens whenever bindService succeeded, even if onServiceConnected has not
        // arrived yet. Binding is repeated on every onResume, so each pause
        // must undo it.
        if (connectionCheckService != null) {
			// The listener is removed before unbinding so the service stops calling back into a
			// paused fragment.
			connectionCheckService.removeListener(this);
		}
		if (connectionCheckServiceBound) {
			getActivity().unbindService(serviceConnection);
			connectionCheckServiceBound = false;
		}
    }

	/**
	 * Provider state changes are ignored; the GPS icon is instead recomputed from provider state
	 * on each refresh.
	 */
	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void showToast(String texte, int duree) {
		Toast.makeText(getActivity(), texte, duree).show();
	}

	/**
	 * Lists the names of accounts of the configured type. Tapping a name reads its stored password
	 * and starts AuthenticationTask; the neutral button opens the login screen. The names list is
	 * built in the same order as the accounts array, so one index selects both.
	 */
	private Dialog createDialogAccountSelect(final Context context) {
		View titleView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_generic, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final AccountManager accountManager = AccountManager.get(getActivity().getApplicationContext());
		final Account[] accounts = accountManager.getAccountsByType(context.getString(R.string.settings_authenticator_account_type));
		final List<String> accountsName = new ArrayList<String>();
		for (Account account : accounts) {
			accountsName.add(account.name);
		}
		String[] accountNames = accountsName.toArray(new String[accountsName.size()]);

		String accountsSelectTitle;
		// -1 means no item is preselected; it stays -1 unless the user is authenticated and their
		// name is in the list.
		int checkedItem = -1;
		if (MiddlewareServicesLoginProvider.getInstance().isAuthenticated()) {
			accountsSelectTitle =  getString(R.string.dialog_account_select_title);
			String currentUsername = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
			if(accountsName.contains(currentUsername)) {
				checkedItem = accountsName.indexOf(currentUsername);
			}
		} else {
			accountsSelectTitle = getString(R.string.dialog_account_select_not_authenticated_title);
		}
		builder.setView(titleView).setTitle(accountsSelectTitle).setSingleChoiceItems(
			accountNames,
			checkedItem,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// getActivity() returns null once the fragment is detached, so a late tap does
					// nothing.
					if (getActivity() != null) {
						String name = accountsName.get(item);
						String password = accountManager.getPassword(accounts[item]);
						new AuthenticationTask(getActivity()).execute(name, password);
						dialog.cancel();
					}
				}
			}).setNeutralButton(R.string.dialog_account_select_other, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					showLogin();
				}
			}).setCancelable(true);

		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * Delegates to AccountSelectDialogFragment, passing the handler and the header views it may
	 * update.
	 */
	public void showDialogAccountSelect() {
		AccountSelectDialogFragment.showDialogAccountSelect(getActivity(), handler, userButton, missionTextView);
	}

	public void showSettings() {
		Intent intent = new Intent(getActivity(), SettingsActivity.class);
		getActivity().startActivity(intent);
	}

	public void showLogin() {
		Intent intent = new Intent(getActivity(), AuthenticatorActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * A null or empty user name leaves the button text unchanged.
	 */
	private void initUserNameDisplayed() {
		String username = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
		if (username != null && username.length() > 0) {
			changeUserNameDisplayed(username);
		}
	}

	private void changeUserNameDisplayed(String username) {
		if (null != userButton) {
			userButton.setText(username);
		}
	}

	public void updateUploadQueueCount() {
		if (getView() != null) {
			// The local variable shadows the field, so the field is read through
			// this.uploadQueueTotal.
			TextView uploadQueueTotal = (TextView)getView().findViewById(R.id.uploadQueueTotal);
			if(uploadQueueTotal != null) {
				uploadQueueTotal.setText(Long.toString(this.uploadQueueTotal));
			}
		}
	}

	/**
	 * Hides the location progress bar as soon as any location is known; nothing in this class
	 * shows it again.
	 */
	public void updateLocation() {
		if (getView() != null && lastKnownLocation != null) {
			ProgressBar locationProgressBar = (ProgressBar)getView().findViewById(R.id.locationProgressBar);
			if (locationProgressBar != null) {
				locationProgressBar.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void updateMission() {
		if (missionTextView !=null) {
			missionTextView.setText(MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId());
		}
	}

	/**
	 * The resulting count comes back through mUploadQueueTotalCountReceiver, which reads the
	 * "count" extra.
	 */
	private void sendBroadcastUploadQueueStatusUpdateRequest() {
		Intent uploadQueueStatusUpdateRequest = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.requestupdate");
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		broadcastManager.sendBroadcast(uploadQueueStatusUpdateRequest);
	}

	/**
	 * The services icon depends on authentication and overall status: authenticated gives green,
	 * red or orange, logged out gives the not-authenticated green or orange, and DISCONNECTED
	 * shows red either way. The GPS icon is red unless GPS is enabled with a cached fix, then
	 * orange when partially connected and green otherwise.
	 */
	public void updateButtonStatus() {
		if (getView() != null) {
			imageButtonServicesStatus = (ImageButton)getView().findViewById(R.id.connectionStatusButton);
			if (imageButtonServicesStatus != null) {
				if (MiddlewareServicesLoginProvider.getInstance().isAuthenticated()) {
					if (servicesConnectionStatus.getConnectionStatus().equals(ConnectionStatus.CONNECTED)) {
						imageButtonServicesStatus.setImageDrawable(servicesConnected);
					} else if (servicesConnectionStatus.getConnectionStatus().equals(ConnectionStatus.DISCONNECTED)) {
						imageButtonServicesStatus.setImageDrawable(servicesDisconnected);
					} else {
						imageButtonServicesStatus.setImageDrawable(servicesPartiallyConnected);
					}
				} else {
					if (servicesConnectionStatus.getConnectionStatus().equals(ConnectionStatus.CONNECTED)) {
						imageButtonServicesStatus.setImageDrawable(servicesConnectedAndLoggedOut);
					} else if (servicesConnectionStatus.getConnectionStatus().equals(ConnectionStatus.DISCONNECTED)) {
						imageButtonServicesStatus.setImageDrawable(servicesDisconnected);
					} else {
						imageButtonServicesStatus.setImageDrawable(servicesPartiallyConnectedAndLoggedOut);
					}
				}
			}
			imageButtonGpsStatus = (ImageButton)getView().findViewById(R.id.gpsStatusButton);
			if (imageButtonGpsStatus != null) {
				if (isGpsConnected()) {
					if (!isGpsOrNetworkPartiallyConnected()) {
						imageButtonGpsStatus.setImageDrawable(gpsConnectedImg);
					} else {
						imageButtonGpsStatus.setImageDrawable(gpsPartiallyConnectedImg);
					}
				} else {
					imageButtonGpsStatus.setImageDrawable(gpsDisconnectedImg);
				}
			}
		}
	}

    /**
     * With a known location, accuracy decides: 12 m gives true (orange) and 5 m gives false. With
     * no location, the satellite count decides: 3 satellites gives true, 5 or more gives false.
     */
    protected boolean isGpsOrNetworkPartiallyConnected() {
	    if (lastKnownLocation != null) {
	        return lastKnownLocation.getAccuracy() > MINIMUM_LOCATION_ACCURACY;
        } else {
            return numOfGPSSatellite < MINIMUM_SATELLITES_NUMBER;
        }
    }

    /**
     * True when either the GPS or the network provider is enabled; any exception, for example when
     * no activity is attached, is logged and yields false.
     */
    protected boolean isGpsOrNetworkConnected() {
        boolean result = false;
        try {
            LocationManager locationManager2 = (LocationManager)getActivity().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager2.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager2.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                result = true;
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, "Not possible grant access to locationManager", e);
        }
        return result;
    }

	/**
	 * Asks the system directly instead of using lastKnownLocation: GPS must be enabled and must
	 * have a cached GPS fix. Any exception yields false.
	 */
	protected boolean isGpsConnected()
	{
		boolean result = false;
		try {
			LocationManager locationManager2 = (LocationManager)getActivity().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
			if (locationManager2.isProviderEnabled(LocationManager.GPS_PROVIDER) && locationManager2.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
				result = true;
			}
		} catch (Exception e) {
			Log.w(LOG_TAG, "Not possible grant access to locationManager", e);
		}
		return result;
	}

	/**
	 * Gives the provider of the last location in upper case, for example "gps" becomes "GPS".
	 */
	protected String getProviderName() {
		if (lastKnownLocation != null) {
			return lastKnownLocation.getProvider().toUpperCase();
		} else {
			return "UNKNOWN";
		}
	}


	@Override
	public void onLocationChanged(Location location) {
		lastKnownLocation = location;
		// Time of the GPS fix, based on the elapsed realtime clock
		lastGpsLocationSystemClockElapsedRealtimeMs = SystemClock.elapsedRealtime();
		gpsAccuracyInMeter = location.getAccuracy();
		this.handler.sendEmptyMessage(MSG_REFRESH_VIEW);
	}

	@Override
	public void onGpsStatusChanged(int event) {
		// Only satellite status events refresh the satellite count, but every GPS event triggers a
		// redraw.
		if(event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
			numOfGPSSatellite = LocationTools.retrieveNumberOfGPSSatellites(locationManager);
		}
		this.handler.sendEmptyMessage(MSG_REFRESH_VIEW);
	}

	/**
	 * A change of middleware host or HTTP/HTTPS authentication mode rebuilds the directory service
	 * interface of the shared login provider. getString throws IllegalStateException once the
	 * fragment is detached, which is caught and logged.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		try {
			if (getString(R.string.settings_tag_mw_host).equals(key) ||
					getString(R.string.settings_tag_mw_http_https_authentication_mode).equals(key)) {
				LdapDirectoryServiceTools ldapInterface = new LdapDirectoryServiceTools(getActivity());
				MiddlewareServicesLoginProvider.getInstance().setDirectoryServiceInterface(ldapInterface.initDirectoryServiceInterface());
			}
		} catch (IllegalStateException e) {
			Log.w(LOG_TAG, "Fragment do not exist anymore", e);
		}
	}

	@Override
	public void onServiceConnectionStatusUpdate(ServicesConnectionStatus servicesConnectionStatus) {
		this.servicesConnectionStatus = servicesConnectionStatus;
		// Reset the token if LDAP is disconnected
		if (!servicesConnectionStatus.getServiceConnectionStatus(MiddlewareType.DIRECTORY_SERVICE).isConnected()) {
			MiddlewareServicesLoginProvider.getInstance().resetToken();
		}
		this.handler.sendEmptyMessage(MSG_REFRESH_VIEW);
	}

	protected LocationManager getLocationManager() {
		return locationManager;
	}

	protected ServicesConnectionStatus getServicesConnectionStatus() {
		return servicesConnectionStatus;
	}

	/**
	 * Treats the value returned by the last-user login as an account count: more than one opens
	 * account selection, zero opens the login screen, and -1 shows the last user and checks the
	 * mission. Any other value, such as 1, changes nothing here.
	 */
	class CheckAccountsTask extends ApiIndependentAsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... unused) {
			try {
				// A login is attempted only when no one is authenticated and both the network and
				// the directory service are connected; every other path returns -1.
				if (!MiddlewareServicesLoginProvider.getInstance().isAuthenticated()) {
					if (ConnectionWatcherTool.isNetworkConnected(getActivity())
							&& servicesConnectionStatus.getServiceConnectionStatus(MiddlewareType.DIRECTORY_SERVICE).isConnected()) {
						return LoginHelper.loginWithLastUserAfterResetAndBroadcastStatus(getActivity(), true);
					}
					Log.w(LOG_TAG, "Not connected to LDAP directory service, show last user and mission if possible");
				}
			} catch (Exception e) {
				Log.w(LOG_TAG, String.format("Exception in CheckAccountsTask.doInBackground: %s", Log.getStackTraceString(e)));
			}

			// Return -1 to signify that this value is not an account count
			return -1;
		}

		@Override
		protected void onPostExecute(Integer accountCount) {
			try {
				if (accountCount > 1) {
					showDialogAccountSelect();
				} else if (accountCount == 0) {
					showLogin();
				} else if (accountCount == -1) {
					// Display the last user name and check the mission
					if (MiddlewareServicesLoginProvider.getInstance().getCurrentUser() != null && MiddlewareServicesLoginProvider.getInstance().getCurrentUser().length() > 0) {
						changeUserNameDisplayed(MiddlewareServicesLoginProvider.getInstance().getCurrentUser());
						new CheckMissionTask(getActivity(), missionTextView).execute();
					}
				}
			} catch (Exception e) {
				Log.w(LOG_TAG, String.format("Exception in CheckAccountsTask.onPostExecute, context probably do not exist anymore: %s", Log.getStackTraceString(e)));
			}
			super.onPostExecute(accountCount);
		}
	}

	// Refreshes the view of a weakly referenced fragment
	private static final class MyHandler extends Handler {
		/**
		 * A weak reference, so queued refresh messages do not keep a destroyed fragment in memory.
		 */
		WeakReference<BaseFragment> mWeakFragment;

		private MyHandler(BaseFragment fragment) {
			mWeakFragment = new WeakReference<BaseFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				BaseFragment fragment = mWeakFragment.get();

				// Redraws mission text, status icons, queue count and location indicator in one
				// pass, then invalidates the root view.
				if (msg.what == MSG_REFRESH_VIEW) {
					if (!fragment.isDetached()) {
						fragment.updateMission();
						fragment.updateButtonStatus();
						fragment.updateUploadQueueCount();
						fragment.updateLocation();
						if (fragment.getView() != null) {
							fragment.getView().invalidate();
						}
					}
				}
			} catch (Exception e) {
				Log.w(LOG_TAG, "Exception in handleMessage: " +Log.getStackTraceString(e));
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Takes the login and password as its two arguments. The login is kept in a field so
	 * onPostExecute can show it after a successful authentication.
	 */
	private class AuthenticationTask extends ApiIndependentAsyncTask<String, Integer, AuthenticationResult> {
		private final Activity activity;
		private String login;

		// Constructors
		public AuthenticationTask(Activity activity) {
			super();
			this.activity = activity;
		}

		/**
		 * 0 Login
		 * 1 Password
		 */
		@Override
		protected AuthenticationResult doInBackground(String... strings) {
			login = strings[0];
			String password = strings[1];
			return LoginHelper.authenticateIfConnected(login, password, activity, handler);
		}

		@Override
		protected void onPostExecute(AuthenticationResult result) {
			try {
				switch (result) {
					// On success the new user is shown and the mission check starts for the
					// activity given at construction.
					case SUCCESS:
						changeUserNameDisplayed(login);
						Log.i(LOG_TAG, String.format("Authenticated with user %s", MiddlewareServicesLoginProvider.getInstance().getCurrentUser()));
						new CheckMissionTask(activity, missionTextView).execute();
						break;
					case WRONG_USER_OR_PASSWORD:
						DialogFragment fragmentLoginFailed = LoginFailedDialogFragment.newInstance(activity);
						fragmentLoginFailed.show(activity.getFragmentManager(), "DIALOG_FRAGMENT_LOGIN_FAILED_ID");
						break;
					// An unreachable server changes nothing in the header.
					case SERVER_UNREACHABLE:
						break;
					// With no network, the last known user is still shown and the mission is
					// checked, matching the fallback in CheckAccountsTask.
					case NETWORK_DISCONNECTED:
						if (MiddlewareServicesLoginProvider.getInstance().getCurrentUser() != null && MiddlewareServicesLoginProvider.getInstance().getCurrentUser().length() > 0) {
							changeUserNameDisplayed(MiddlewareServicesLoginProvider.getInstance().getCurrentUser());
							new CheckMissionTask(activity, missionTextView).execute();
						}
						break;
					// Any other result sends the user to the login screen.
					default:
						showLogin();
						break;
				}
			} catch (Exception e) {
				Log.w(LOG_TAG, String.format("Exception in AuthenticationTask.onPostExecute, context probably do not exist anymore: %s", Log.getStackTraceString(e)));
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Refreshes after a dialog closes, since the dialog may have changed the user or mission.
	 */
	public void onDismiss(DialogInterface dialog) {
		handler.sendEmptyMessage(MSG_REFRESH_VIEW);
	}

	protected void updatePreferenceText(SharedPreferences sharedPreferences, String preferenceId, String preferenceValue) {
		SharedPreferences.Editor textPrefEditor = sharedPreferences.edit();
		textPrefEditor.putString(preferenceId, preferenceValue);
		// commit writes synchronously and returns only once the value is stored.
		textPrefEditor.commit();
	}

	/**
	 * Shows the GPS-disconnected dialog only when the GPS provider is off; the network provider is
	 * not considered.
	 */
	protected void checkGPSStatus() {
		LocationManager locationManager2 = (LocationManager)getActivity().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		if (!locationManager2.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			DialogFragment fragment = GpsDisconnectedDialogFragment.newInstance(getActivity());
			fragment.show(getFragmentManager(), "DIALOG_GPS_DISCONNECTED_TAG");
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Codes 1, 2 and 99 share one branch, which checks only the first permission in the
		// result; for the code-99 request that is fine location.
		switch (requestCode)
		{
			case 1:
			case 2:
			case 99: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// On a grant the main activity is restarted so setup can run again with the
					// permission in place.
					gotoHome();
				} else {
					// Permission denied, the application cannot run without it
					Log.w(LOG_TAG, "This permission is necessary to run the application. Closing app.");
					// The toast is posted through the handler and the app is then finished.
					handler.post(new MakeToast(getActivity(), getString(R.string.toast_permission_necessary_to_app)));
					finihApp();
					return;
				}
			}
		}
	}

	public void gotoHome()
	{
		ApplicationInstanceTools.startMainActivityWithWorkaround(getActivity(), false);
	}

	/**
	 * finishAffinity, available from API 16, also finishes the activities below this one in the
	 * same task; older versions finish only this activity.
	 */
	private void finihApp()
	{
		if (Build.VERSION.SDK_INT >= 16) {
			getActivity().finishAffinity();
		} else {
			getActivity().finish();
		}
	}

	/**
	 * Defaults to false, so CheckAccountsTask does not run until the profile selection has been
	 * shown once.
	 */
	protected boolean isSetupFinalized() {
		return PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(getString(R.string.settings_tag_profile_selection_shown_once), false);
	}

	/**
	 * Kills this process; System.exit is a second way to end it if the process is still running.
	 */
	protected void killApplication() {
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}

	/**
	 * Receives broadcasts with the current size of the UploadQueue
	 */
	private final BroadcastReceiver mUploadQueueTotalCountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras count as 0, and each broadcast replaces the stored count before a
			// redraw.
			uploadQueueTotal = intent.getLongExtra("count", 0);
			handler.sendEmptyMessage(MSG_REFRESH_VIEW);
		}
	};

	/**
	 * Reads the process-wide flag shared by all instances.
	 */
	public static Boolean getCreationOfflinePOISupported()
	{
		return creationOfflinePOISupported;
	}

	/**
	 * Changes the flag for every instance at once.
	 */
	public static void setCreationOfflinePOISupported(Boolean creationOfflinePOISupported)
	{
		BaseFragment.creationOfflinePOISupported = creationOfflinePOISupported;
	}
}
