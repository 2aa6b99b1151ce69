/*
 * Shows the application's state as status icons: one per middleware service, an overall connection
 * light, wifi, mobile data, localisation and login. All drawing happens in updateFields, which is
 * called only from MyHandler for the message MSG_REFRESH_VIEW (services, network, login) or
 * MSG_REFRESH_LOCATION_VIEW (localisation). Those messages are posted on resume, on service and
 * GPS status callbacks, on connectivity changes and on login status broadcasts. onCreate creates
 * the handler before registering both receivers and loads every drawable once, and onDestroy
 * unregisters the receivers if they were registered.
 */
package lu.ixtevo.pssu.androidclient.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.middleware.MiddlewareType;
import lu.ixtevo.pssu.androidclient.middleware.ServicesConnectionStatus;
import lu.ixtevo.pssu.androidclient.utils.connection.ConnectionWatcherTool;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

/**
 * Fragment showing informations about the application status.
 * 
 * @see lu.ixtevo.pssu.androidclient.fragment.BaseFragment
 */
public class StatusFragment extends BaseFragment {

  private static final String LOG_TAG = "StatusFragment";

  /**
   * Created in onCreate before the receivers are registered, because the connectivity receiver is
   * registered to run on it and every receiver posts its refresh to it.
   */
  private Handler handler;
  /**
   * These message codes are also the reqCode values that updateFields branches on.
   */
  private static final int MSG_REFRESH_VIEW = 0;
  private static final int MSG_REFRESH_LOCATION_VIEW = 1;

  private ImageView imageViewCameraService;
  private ImageView imageViewSensorService;
  private ImageView imageViewDirectoryService;
  private ImageView imageViewEventService;
  private ImageView imageViewMapelementService;
  private ImageView imageViewConnection;
  private ImageView imageViewWifiConnection;
  private ImageView imageView3GConnection;
  private ImageView imageViewLocalisation;
  private TextView textViewStatus;

  /**
   * Is the wifi connected
   */
  private boolean isWifiConnected = false;
  /**
   * Both flags are written by checkConnectionsTypes, or cleared by the network receiver when no
   * network is connected. They are drawn at the next
   * MSG_REFRESH_VIEW, not at the moment they change.
   */
  private boolean isMobilNetworkConnected = false;

  /**
   * Loaded once in onCreate and reused on every redraw; the overall and localisation icons have
   * green, orange and red states, while the service, wifi and mobile icons have only green and
   * red.
   */
  protected Drawable partiallyConnectedDrawable;
  protected Drawable connectedDrawable;
  protected Drawable disconnectedDrawable;

  protected Drawable cameraServiceConnected;
  protected Drawable sensorServiceConnected;
  protected Drawable directoryServiceConnected;
  protected Drawable eventServiceConnected;
  protected Drawable mapelementServiceConnected;

  protected Drawable cameraServiceDisconnected;
  protected Drawable sensorServiceDisconnected;
  protected Drawable directoryServiceDisconnected;
  protected Drawable eventServiceDisconnected;
  protected Drawable mapelementServiceDisconnected;

  protected Drawable gpsSatellitesDisconnected;
  protected Drawable gpsSatellitesPartiallyConnected;
  protected Drawable gpsSatellitesConnected;

  protected Drawable wifiConnected;
  protected Drawable wifiDisconnected;

  protected Drawable mobilNetworkConnected;
  protected Drawable mobilNetworkDisconnected;

  /**
   * Receivers registered
   */
  private boolean mReceiversRegistered = false;

  /**
   * Empty constructor (mandatory)
   */
  public StatusFragment() {}

  /**
   * Order matters here: handler must exist before registerReceiver is given it as the thread for
   * the connectivity callbacks.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Create handler
    handler = new MyHandler(this);
    // Register network receiver
    IntentFilter intentFilter = new IntentFilter();
    // Only connectivity changes are listened for; the wifi and mobile flags change nowhere else.
    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    // Receiver callbacks run on the handler's thread
    getActivity().registerReceiver(mIntentReceiver, intentFilter, null, handler);

    // Register receiver for login status changes
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginStatusBroadcastReceiver,
      new IntentFilter("lu.ixtevo.pssu.androidclient.receiver.loginstatus"));
    // Read by onDestroy so that the receivers are unregistered at most once.
    mReceiversRegistered = true;

    // Create super
    super.onCreate(savedInstanceState);

    // Initialize drawables
    connectedDrawable = getResources().getDrawable(R.drawable.ic_status_green);
    partiallyConnectedDrawable = getResources().getDrawable(R.drawable.ic_status_orange);
    disconnectedDrawable = getResources().getDrawable(R.drawable.ic_status_red);
    gpsSatellitesConnected = getResources().getDrawable(R.drawable.ic_status_gps_green);
    gpsSatellitesPartiallyConnected = getResources().getDrawable(R.drawable.ic_status_gps_orange);
    gpsSatellitesDisconnected = getResources().getDrawable(R.drawable.ic_status_gps_red);
    wifiConnected = getResources().getDrawable(R.drawable.ic_status_wifi_green);
    wifiDisconnected = getResources().getDrawable(R.drawable.ic_status_wifi_red);
    mobilNetworkConnected = getResources().getDrawable(R.drawable.ic_status_data_green);
    mobilNetworkDisconnected = getResources().getDrawable(R.drawable.ic_status_data_red);

    cameraServiceConnected = getResources().getDrawable(R.drawable.ic_status_camera_green);
    cameraServiceDisconnected = getResources().getDrawable(R.drawable.ic_status_camera_red);
    sensorServiceConnected = getResources().getDrawable(R.drawable.ic_status_sensor_green);
    sensorServiceDisconnected = getResources().getDrawable(R.drawable.ic_status_sensor_red);
    directoryServiceConnected = getResources().getDrawable(R.drawable.ic_status_directory_green);
    directoryServiceDisconnected = getResources().getDrawable(R.drawable.ic_status_directory_red);
    eventServiceConnected = getResources().getDrawable(R.drawable.ic_status_events_green);
    eventServiceDisconnected = getResources().getDrawable(R.drawable.ic_status_events_red);
    mapelementServiceConnected = getResources().getDrawable(R.drawable.ic_status_map_green);
    mapelementServiceDisconnected = getResources().getDrawable(R.drawable.ic_status_map_red);

  }

  @Override
  public void onDestroy() {

    // Unregistering a receiver that is not registered throws IllegalArgumentException, so the flag
    // guards this block.
    if (mReceiversRegistered) {
      // Unregister network receiver
      getActivity().unregisterReceiver(mIntentReceiver);

      // Unregister login status receiver
      LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginStatusBroadcastReceiver);
      mReceiversRegistered = false;
    }
    super.onDestroy();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // The views are looked up on every view creation, so the fields always point into the current
    // view tree, while the drawables from onCreate are shared.
    View rootView = inflater.inflate(R.layout.fragment_status, container, false);

    imageViewConnection = (ImageView) rootView.findViewById(R.id.actStatusConnection);
    imageViewLocalisation = (ImageView) rootView.findViewById(R.id.actStatusLocalisation);
    textViewStatus = (TextView) rootView.findViewById(R.id.actStatusProvider);
    imageViewWifiConnection = (ImageView) rootView.findViewById(R.id.actStatusWifiConnection);
    imageView3GConnection = (ImageView) rootView.findViewById(R.id.actStatus3gConnection);

    imageViewDirectoryService = (ImageView) rootView.findViewById(R.id.actStatusDirectoryService);
    imageViewSensorService = (ImageView) rootView.findViewById(R.id.actStatusSensorService);
    imageViewCameraService = (ImageView) rootView.findViewById(R.id.actStatusCameraService);
    imageViewEventService = (ImageView) rootView.findViewById(R.id.actStatusEventService);
    imageViewMapelementService = (ImageView) rootView.findViewById(R.id.actStatusMapelementService);

    // The login views are declared at the end of the class.
    loginStatusText = (TextView) rootView.findViewById(R.id.statusLoginText);
    loginStatusIcon = (ImageView) rootView.findViewById(R.id.statusLoginIcon);

    return rootView;
  }

  @Override
  public void onResume() {

    // Redraws everything on each resume. The network receiver updates the flags and posts a
    // refresh.
    handler.sendEmptyMessage(MSG_REFRESH_VIEW);
    // Location is redrawn through its own message because it depends on the GPS state rather than
    // on the services.
    handler.sendEmptyMessage(MSG_REFRESH_LOCATION_VIEW);

    super.onResume();
  }

  /**
   * A GPS change only affects the localisation icon, so only that message is posted.
   */
  @Override
  public void onGpsStatusChanged(int connectionStatus) {

    super.onGpsStatusChanged(connectionStatus);

    handler.sendEmptyMessage(MSG_REFRESH_LOCATION_VIEW);
  }

  /**
   * Update the ui data
   * 
   * @param reqCode code to identify update
   */
  private void updateFields(int reqCode) {

    // Nothing is drawn while the fragment is detached.
    if (!this.isDetached()) {

      if (reqCode == MSG_REFRESH_VIEW) {

        // Each flag comes from getServicesConnectionStatus for one MiddlewareType; all five drive
        // their own icon and also the overall light below.
        boolean isDirectoryServiceConnected = getServicesConnectionStatus().getServiceConnectionStatus(MiddlewareType.DIRECTORY_SERVICE).isConnected();
        boolean isSensorServiceConnected = getServicesConnectionStatus().getServiceConnectionStatus(MiddlewareType.SENSOR_SERVICE).isConnected();
        boolean isCameraServiceConnected = getServicesConnectionStatus().getServiceConnectionStatus(MiddlewareType.CAMERA_SERVICE).isConnected();
        boolean isMapElementServiceConnected =
            getServicesConnectionStatus().getServiceConnectionStatus(MiddlewareType.MAPELEMENT_SERVICE).isConnected();
        boolean isEventServiceConnected =
            getServicesConnectionStatus().getServiceConnectionStatus(MiddlewareType.EVENT_SERVICE).isConnected();

        if (isDirectoryServiceConnected) {
          imageViewDirectoryService.setImageDrawable(directoryServiceConnected);
        } else {
          imageViewDirectoryService.setImageDrawable(directoryServiceDisconnected);
        }
        if (isSensorServiceConnected) {
          imageViewSensorService.setImageDrawable(sensorServiceConnected);
        } else {
          imageViewSensorService.setImageDrawable(sensorServiceDisconnected);
        }
        if (isCameraServiceConnected) {
          imageViewCameraService.setImageDrawable(cameraServiceConnected);
        } else {
          imageViewCameraService.setImageDrawable(cameraServiceDisconnected);
        }
        if (isEventServiceConnected) {
          imageViewEventService.setImageDrawable(eventServiceConnected);
        } else {
          imageViewEventService.setImageDrawable(eventServiceDisconnected);
        }
        if (isMapElementServiceConnected) {
          imageViewMapelementService.setImageDrawable(mapelementServiceConnected);
        } else {
          imageViewMapelementService.setImageDrawable(mapelementServiceDisconnected);
        }

        // Overall light: green when all five services are up, orange when at least one is, red
        // when none is; for example camera and sensor up with the other three down gives orange.
        if (isCameraServiceConnected && isDirectoryServiceConnected && isSensorServiceConnected && isEventServiceConnected
            && isMapElementServiceConnected) {
          imageViewConnection.setImageDrawable(connectedDrawable);
        } else if (isCameraServiceConnected || isDirectoryServiceConnected || isSensorServiceConnected || isEventServiceConnected
            || isMapElementServiceConnected) {
          imageViewConnection.setImageDrawable(partiallyConnectedDrawable);
        } else {
          imageViewConnection.setImageDrawable(disconnectedDrawable);
        }

        // The wifi and mobile flags are the ones last set by the connectivity receiver; both are
        // false until the first broadcast.
        if (isWifiConnected) {
          imageViewWifiConnection.setImageDrawable(wifiConnected);
        } else {
          imageViewWifiConnection.setImageDrawable(wifiDisconnected);
        }
        if (isMobilNetworkConnected) {
          imageView3GConnection.setImageDrawable(mobilNetworkConnected);
        } else {
          imageView3GConnection.setImageDrawable(mobilNetworkDisconnected);
        }

        // The login icon is visible only while logged out.
        if (MiddlewareServicesLoginProvider.getInstance().isAuthenticated()) {
          loginStatusText.setText(R.string.status_subtitle_login_status_logged_in);
          loginStatusIcon.setVisibility(View.INVISIBLE);
        } else {
          loginStatusText.setText(R.string.status_subtitle_login_status_logged_out);
          loginStatusIcon.setVisibility(View.VISIBLE);
        }

      } else if (reqCode == MSG_REFRESH_LOCATION_VIEW) {

        // Green needs GPS connected and not partial; connected but partial gives orange; not
        // connected gives red whatever the partial state.
        if (isGpsConnected()) {
          if (!isGpsOrNetworkPartiallyConnected()) {
            imageViewLocalisation.setImageDrawable(gpsSatellitesConnected);
          } else {
            imageViewLocalisation.setImageDrawable(gpsSatellitesPartiallyConnected);
          }
        } else {
          imageViewLocalisation.setImageDrawable(gpsSatellitesDisconnected);
        }

        // Visibility is forced on here, whatever state the layout gives the icon at first.
        imageViewLocalisation.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Both areas are redrawn on any service status change.
   */
  @Override
  public void onServiceConnectionStatusUpdate(ServicesConnectionStatus newConnectionStatus) {

    super.onServiceConnectionStatusUpdate(newConnectionStatus);

    handler.sendEmptyMessage(MSG_REFRESH_VIEW);
    handler.sendEmptyMessage(MSG_REFRESH_LOCATION_VIEW);
  }

  /**
   * Registered with handler, so onReceive runs on the same thread as updateFields and the flags
   * are written and read there without locking.
   */
  private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, final Intent intent) {
      try {
        // The flags are updated while some network is connected. After a total loss both are
        // cleared.
        if (ConnectionWatcherTool.isNetworkConnected(context)) {
          // Connection found
          checkConnectionsTypes();
        } else {
          isWifiConnected = false;
          isMobilNetworkConnected = false;
        }
        // Posted in both branches, so a total network loss also turns both network icons red.
        handler.sendEmptyMessage(MSG_REFRESH_VIEW);
      } catch (Exception e) {
        // Errors, for example from checkConnectionsTypes when getActivity returns null, are logged
        // and the broadcast is dropped.
        Log.e(LOG_TAG, String.format("Exception in onReceive %s", Log.getStackTraceString(e)));
      }
    }
  };

  /**
   * Check if the app is connected with wifi and data and update members booleans isWifiConnected / isMobilNetworkConnected
   */
  private void checkConnectionsTypes() {

    // Each WIFI or MOBILE entry overwrites its flag, so with several entries of one type the last
    // one in the array decides: two MOBILE entries, the first connected and the second not, leave
    // isMobilNetworkConnected false. A type with no entry keeps its previous value.
    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();

    for (NetworkInfo ni : netInfo) {
      // Type names are matched ignoring case.
      if ("WIFI".equalsIgnoreCase(ni.getTypeName())) {
        // Is wifi connected
        if (ni.isConnected()) {
          isWifiConnected = true;
        } else {
          isWifiConnected = false;
        }
      }

      if ("MOBILE".equalsIgnoreCase(ni.getTypeName())) {
        // Is the mobile connected
        if (ni.isConnected()) {
          isMobilNetworkConnected = true;
        } else {
          isMobilNetworkConnected = false;
        }
      }
    }
  }

  /**
   * Static and holding the fragment only weakly, so queued messages do not keep a destroyed
   * fragment in memory.
   */
  private static final class MyHandler extends Handler {

    WeakReference<StatusFragment> mWeakFragment;

    private MyHandler(StatusFragment fragment) {
      mWeakFragment = new WeakReference<StatusFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      try {
        // get returns null once the fragment has been collected; the dereference below then
        // throws, and the catch logs it.
        final StatusFragment fragment = mWeakFragment.get();

        switch (msg.what) {
          case MSG_REFRESH_VIEW:
          case MSG_REFRESH_LOCATION_VIEW:
            // Both codes share this path; updateFields chooses the area from msg.what.
            if (!fragment.isDetached()) {
              fragment.updateFields(msg.what);

              // Invalidate the view to repaint it
              View v = fragment.getView();
              if (v != null) {
                // Repaints only when a view exists, that is between onCreateView and the
                // destruction of the view.
                fragment.getView().invalidate();
              }
            }
        }
      } catch (Exception e) {
        Log.w(LOG_TAG, "Exception in handleMessage: " + Log.getStackTraceString(e));
      }
      // The base Handler is called for every message, even after an exception was caught.
      super.handleMessage(msg);
    }
  }

  /**
   * Broadcast Receiver used to receive notifications when login status change.
   */
  private final BroadcastReceiver mLoginStatusBroadcastReceiver = new BroadcastReceiver() {

    // The intent's content is not read; the login state is taken from the provider when the view
    // is redrawn.
    @Override
    public void onReceive(Context context, Intent intent) {

      Log.i(LOG_TAG, String.format("Login status change: %s", MiddlewareServicesLoginProvider.getInstance().isAuthenticated()));
      
      handler.sendEmptyMessage(MSG_REFRESH_VIEW);
      handler.sendEmptyMessage(MSG_REFRESH_LOCATION_VIEW);
    }
  };

  /**
   * Text view indicating the login status.
   */
  private TextView loginStatusText;

  /**
   * Image indicating the login status.
   */
  private ImageView loginStatusIcon;
}
