/*
 * Sends one location fix to the middleware, then reports the outcome through a local broadcast and
 * a status bar notification. doInBackground first checks the network and pings the middleware
 * through checkConnectionServer. A non-empty pushLocationId selects the UDP sender plus a
 * follow-up event; otherwise the fix is posted over REST. The connection, device id, host and port
 * helpers read the default shared preferences. sendResult is written on the worker thread and read
 * by onPostExecute on the main thread afterwards, and that choice of notification also depends on
 * pushLocationId.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.IOException;
import java.util.Date;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.middleware.EventServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.MiddlewareServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.SensorServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.retrofit.EventServiceAPI;
import lu.ixtevo.pssu.androidclient.middleware.retrofit.LocationRestCollectorServiceAPI;
import lu.ixtevo.pssu.androidclient.utils.LocationTools;
import lu.ixtevo.pssu.androidclient.utils.PhoneTools;
import lu.ixtevo.pssu.androidclient.utils.connection.ConnectionWatcherTool;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.common.enums.EventSourceEnum;
import lu.ixtevo.pssu.common.enums.resourcetype.EventTypeEnum;
import lu.ixtevo.pssu.eventservice.dto.model.DTOEvent;
import lu.ixtevo.pssu.eventservice.dto.model.DTOSeverity;

import okhttp3.ResponseBody;

import org.joda.time.Instant;

import retrofit2.Call;
import retrofit2.Response;

/**
 * This task sends a single location via REST or UDP.
 */
public class LocationPushUploadTask extends AsyncTask<Void, Boolean, Void> {

    private static final String LOG_TAG = "LocationPushUploadTask";
    /**
     * Used for preferences, battery level, service builders, the broadcast manager and
     * notifications, on both the worker and the main thread.
     */
    private Context context;
    /**
     * A null fix skips every send and goes straight to the broadcast.
     */
    private Location location;

    // If the state of connection to server switch from OFF to ON, we set this field to true
    private boolean uploadOfflineData;
    // If there is a connection to server. Even if we are connected to wifi, we can't send data
    // to server if our tablet is not in the same network that where the server is.
    private boolean isConnected = false;

    /**
     * Starts false and stays false when the fix is null, the ping fails or the send fails, so
     * onPostExecute then treats the push as failed.
     */
    private boolean sendResult = false;
    /**
     * Null or empty selects the REST path; any other value selects UDP and also changes which
     * notification onPostExecute shows.
     */
    private String pushLocationId = null;


    public LocationPushUploadTask(Context context, Location location, String pushLocationId) {
        this.context = context;
        this.location = location;
        this.pushLocationId = pushLocationId;
    }


    @Override
    protected Void doInBackground(Void... params) {
        ServiceTools.setThreadToLowestPriority(); // Set Task on BG priority
        // Taken before the connection check, so the time correction below compares the fix against
        // the moment the task began, not the end of the ping.
        Date now = new Date();
        if (location != null) { // location != null

            if (checkConnectionServer()) { // If connected, we send the location

                LocationTools.correctWrongLocationTime(location, now);

                Float batteryLevel = PhoneTools.getBatteryLevel(context);

                // Only a non-null, non-empty id takes this branch; an empty string falls to REST
                // and is copied into the posted location.
                if(pushLocationId != null && pushLocationId.length() > 0) {
                    // UDP: DEPRECATED

                    sendResult = SensorServiceTools.sendLocationData(getDeviceIdSettings(),
                                                                     location,
                                                                     getHostSettings(),
                                                                     getUDPServerPortSettings(),
                                                                     batteryLevel,
                                                                     pushLocationId);

                    // Publishing the event only reports the UDP result and never changes
                    // sendResult; every exception is logged and swallowed so the broadcast below
                    // still runs.
                    try {

                        String eventMessage = "Location requested and ";

                        if (sendResult) {
                            eventMessage += "sucessfully answered";
                        } else {
                            eventMessage +="not sucessfully answered";
                        }

                        EventServiceAPI eventServiceAPI = EventServiceTools.buildEventServiceAPI(context);
                        DTOEvent dto = new DTOEvent(MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId(),
                                Instant.now().toDate(),
                                DTOSeverity.INFORMATION,
                                EventSourceEnum.EVENT_SOURCE_ANDROID_PHONE_CLIENT.name(),
                                EventTypeEnum.EVENT_TYPE_MESSAGE.name(),
                                eventMessage);
                        Call<ResponseBody> call =
                                eventServiceAPI.publishEvent(MiddlewareServicesLoginProvider.getInstance().getToken(), dto);
                        // A synchronous call, which is fine here because doInBackground runs off
                        // the main thread.
                        Response<ResponseBody> execute = call.execute();

                        if (!execute.isSuccessful())
                            Log.e(LOG_TAG, String.format("After location requested - PublishEvent error: %s", execute));
                    } catch (Exception e) {
                        Log.e(LOG_TAG, String.format("After location requested - PublishEvent exception: %s", e));
                    }

                } else {
                    // RESTful API
                    LocationRestCollectorServiceAPI sender =
                            MiddlewareServiceTools.initRetrofitAdapter(context, true, "yyyy-MM-dd'T'HH:mm:ss.SSSZ").create(LocationRestCollectorServiceAPI.class);

                    // The REST adapter above is given an explicit date pattern with milliseconds
                    // and zone offset.
                    String deviceId = getDeviceIdSettings();

                    // The timestamp comes from the fix's epoch milliseconds after the time
                    // correction; the float accuracy, bearing and speed are widened to double
                    // below.
                    lu.ixtevo.pssu.androidclient.middleware.sensor.Location postedLocation =
                            new lu.ixtevo.pssu.androidclient.middleware.sensor.Location(deviceId,
                                    location.getLatitude(),
                                    location.getLongitude(),
                                    new java.util.Date(location.getTime()) );
                    postedLocation.setAccuracy((double)location.getAccuracy());
                    postedLocation.setAltitude(location.getAltitude());
                    postedLocation.setHeading((double)location.getBearing());
                    postedLocation.setSpeed((double)location.getSpeed());
                    // For a fix from the "gps" provider this yields "android:gps".
                    postedLocation.setCollectorId("android:" + location.getProvider());
                    postedLocation.setPushLocationId(pushLocationId);
                    postedLocation.setBatteryLevel(batteryLevel);

                    Call<ResponseBody> dto = sender.sendLocation(postedLocation);

                    try {
                        // Only IOException is caught here; on that path sendResult keeps its false
                        // value.
                        Response<ResponseBody> response = dto.execute();
                        sendResult = response.isSuccessful();
                        Log.d(LOG_TAG, "REST sendLocation response" + response);
                        if (!response.isSuccessful())
                            Log.e(LOG_TAG, "REST sendLocation error" + response);
                    } catch (IOException ex){
                        Log.e(LOG_TAG, "Error sending location data", ex);
                    }
                }

                // DEBUG
                Log.w(LOG_TAG, "Battery Level = " + batteryLevel);
                Log.w(LOG_TAG, "pushLocationId = " + pushLocationId);

                // Covers both paths, since each one leaves its result in sendResult.
                if (sendResult == false) {
                    Log.w(LOG_TAG, "Error sending location data");
                }
            } else {
                Log.v(LOG_TAG, "Error sending location data: no connection to middleware");
            }
        } else {
            Log.v(LOG_TAG, "Error: No Connexion to GPS satellites");
        }

        // Sent after every run, successful or not, so receivers learn the attempt has finished.
        Intent intent = new Intent("lu.ixtevo.pssu.androidclient.receiver.tracker.singlesendingresponse");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        return null;
    }

    @Override
    protected void onPostExecute(Void empty) {
        // A null id gets a success or an error notification; a non-null id, including an empty
        // one, gets a notification only on success. Any exception, such as from a context that is
        // gone, is logged and dropped.
        try {
            super.onPostExecute(empty);

            Notifications notifications = new Notifications(context);

            if(pushLocationId == null) {
                if (sendResult) {
                    notifications.setStatusBarNotificationPushLocationSuccess();
                } else {
                    notifications.setStatusBarNotificationPushLocationError();
                }

            // Push location on demand sucessfuly sent
            } else if(sendResult) {
                notifications.setStatusBarNotificationPushLocationOnDemandSuccess();
            }
        } catch (Exception ex) {
            Log.w(LOG_TAG, "Exception in onPostExecute, activity not visible anymore? " + Log.getStackTraceString(ex));
        }
    }

    /**
     * Check if the tablet is connected to the middleware
     * by testing the connection to the middleware.
     *
     * @return true if the middleware answered the ping
     */
    protected boolean checkConnectionServer() {
        // The previous state lets the method tell an off-to-on change from a steady state.
        boolean prevState = isConnected;
        // With no network the ping is skipped entirely.
        if (!ConnectionWatcherTool.isNetworkConnected(context)) {
            isConnected = false;
        } else {
            SensorServiceTools mapelementServiceTools = new SensorServiceTools(context);
            try {
                // SSL handshake and peer verification failures count as offline; other exceptions
                // from ping are not caught here.
                isConnected = mapelementServiceTools.ping();
            } catch (javax.net.ssl.SSLHandshakeException e) {
                e.printStackTrace();
                isConnected = false;
            } catch (SSLPeerUnverifiedException e) {
                e.printStackTrace();
                isConnected = false;
            }
        }

        // Switch from NO connection to connection: flag offline data for upload
        if (!prevState && isConnected) {
            // A new task starts with isConnected false, so the first successful ping within a task
            // always sets this flag.
            uploadOfflineData = true;
        } else if (!isConnected) {
            uploadOfflineData = false;
        }
        return isConnected;
    }

    protected String getDeviceIdSettings() {
        SharedPreferences appSettings = PreferenceManager.getDefaultSharedPreferences(context);

        // Falls back to "tablet" when no device id is stored.
        String deviceId = appSettings.getString(context.getString(R.string.settings_tag_device_id), "tablet");

        return deviceId;
    }


    protected String getHostSettings() {
        SharedPreferences appSettings = PreferenceManager.getDefaultSharedPreferences(context);
        String host = appSettings.getString(context.getString(R.string.settings_tag_mw_host), "") ;
        // An empty host is only logged and still returned to the caller.
        if (host == null || host.length() <= 0) {
            Log.e(LOG_TAG, "host is null in settings, unpossible to connect");
        }
        return host;
    }

    protected int getUDPServerPortSettings() {
        SharedPreferences appSettings = PreferenceManager.getDefaultSharedPreferences(context);
        int udpServerPort = -1;
        try {
            // The port is stored as a string; for example "5000" parses to 5000, while a missing
            // value parses from the "-1" default.
            udpServerPort = Integer.parseInt(
                    appSettings.getString(context.getString(R.string.settings_tag_mw_udp_port), "-1"));
        } catch (Exception ex) {
            // The stored value could not be parsed, keep -1
            Log.w(LOG_TAG, "Exception when getting udpServerPort: " + ex);
        }

        // -1 is the sentinel for both a missing value and an unparsable one.
        if (udpServerPort == -1) {
            // The udp port has to be set in settings
            Log.e(LOG_TAG, "UDP port is not configured in settings, unpossible to connect");
        }

        return udpServerPort;
    }

}
