/*
 * Checks which backend middleware services are reachable and reports the result. run calls
 * checkServices, which queries the project details of each service flagged for checking. It
 * records connected or disconnected in the shared ServicesConnectionStatus and in default shared
 * preferences, then commits once. The listener receives that status object on the thread that ran
 * the task. If anything throws, the error is logged and the listener is not called; without a
 * network connection no service is queried and all five are marked disconnected.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.middleware.CameraServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.EventServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.LdapDirectoryServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.MapelementServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.MiddlewareServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.MiddlewareType;
import lu.ixtevo.pssu.androidclient.middleware.SensorServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.ServiceConnectionStatus;
import lu.ixtevo.pssu.androidclient.middleware.ServicesConnectionStatus;
import lu.ixtevo.pssu.androidclient.utils.connection.ConnectionStatus;
import lu.ixtevo.pssu.androidclient.utils.connection.ConnectionWatcherTool;
import lu.ixtevo.pssu.common.client.middleware.connector.MiddlewareProjectDetails;

public class ServiceConnectionCheckTask implements Runnable {

    private final static String LOG_TAG = "ServiceConnectionCheckTask";

    private final IServiceConnectionStatusListener serviceConnectionStatusListener;

    private final Context context;

    /**
     * Created once with the five check flags and filled in by each run. The same instance goes to
     * the listener, so a repeated run overwrites its values.
     */
    private final ServicesConnectionStatus servicesConnectionStatus;

    public ServiceConnectionCheckTask(IServiceConnectionStatusListener listener, Context context, boolean checkDirectory, boolean checkSensor, boolean checkEvent, boolean checkCamera, boolean checkMapelement) {
        this.serviceConnectionStatusListener = listener;
        this.context = context;
        this.servicesConnectionStatus = new ServicesConnectionStatus(checkDirectory, checkSensor, checkEvent, checkCamera, checkMapelement);
    }

    @Override
    public void run() {
        try {
            checkServices();
            // Reached only when checkServices completes. The listener is called directly, not
            // posted to another thread.
            this.serviceConnectionStatusListener.onServiceConnectionStatusUpdate(this.servicesConnectionStatus);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception in ServiceConnectionCheckTask.run: " + Log.getStackTraceString(e), e);
        }
    }


    /**
     * Checks whether services are connected or not and save it in the preferences. The project details are set too for each checked service.
     */
    private void checkServices() {
        // try to get connection status for each services

        final SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();

        // The network test comes first so that nothing is queried while offline. Each call below
        // queries one service in turn, so the total time is the sum of the five lookups. Services
        // whose check flag is false are skipped and keep their previous status and preference
        // value.
        if (ConnectionWatcherTool.isNetworkConnected(context)) {
            getConnectionStatusForMiddlewareTypeAndSaveInCache(prefEditor,
                    new LdapDirectoryServiceTools(context),
                    R.string.settings_tag_status_connection_directory,
                    MiddlewareType.DIRECTORY_SERVICE);
            getConnectionStatusForMiddlewareTypeAndSaveInCache(prefEditor,
                    new SensorServiceTools(context),
                    R.string.settings_tag_status_connection_sensor,
                    MiddlewareType.SENSOR_SERVICE);
            getConnectionStatusForMiddlewareTypeAndSaveInCache(prefEditor,
                    new EventServiceTools(context),
                    R.string.settings_tag_status_connection_event,
                    MiddlewareType.EVENT_SERVICE);
            getConnectionStatusForMiddlewareTypeAndSaveInCache(prefEditor,
                    new CameraServiceTools(context),
                    R.string.settings_tag_status_connection_camera,
                    MiddlewareType.CAMERA_SERVICE);
            getConnectionStatusForMiddlewareTypeAndSaveInCache(prefEditor,
                    new MapelementServiceTools(context),
                    R.string.settings_tag_status_connection_mapelement,
                    MiddlewareType.MAPELEMENT_SERVICE);
        } else {
            // This branch ignores the check flags. Every service is marked disconnected, both in
            // the status object and in preferences, whether or not it was asked for.
            this.servicesConnectionStatus.getServiceConnectionStatus(MiddlewareType.DIRECTORY_SERVICE).setConnected(false);
            this.servicesConnectionStatus.getServiceConnectionStatus(MiddlewareType.SENSOR_SERVICE).setConnected(false);
            this.servicesConnectionStatus.getServiceConnectionStatus(MiddlewareType.EVENT_SERVICE).setConnected(false);
            this.servicesConnectionStatus.getServiceConnectionStatus(MiddlewareType.CAMERA_SERVICE).setConnected(false);
            this.servicesConnectionStatus.getServiceConnectionStatus(MiddlewareType.MAPELEMENT_SERVICE).setConnected(false);
            prefEditor.putString(this.context.getString(R.string.settings_tag_status_connection_camera), ConnectionStatus.DISCONNECTED.name());
            prefEditor.putString(this.context.getString(R.string.settings_tag_status_connection_event), ConnectionStatus.DISCONNECTED.name());
            prefEditor.putString(this.context.getString(R.string.settings_tag_status_connection_sensor), ConnectionStatus.DISCONNECTED.name());
            prefEditor.putString(this.context.getString(R.string.settings_tag_status_connection_directory), ConnectionStatus.DISCONNECTED.name());
            prefEditor.putString(this.context.getString(R.string.settings_tag_status_connection_mapelement), ConnectionStatus.DISCONNECTED.name());
        }

        // All writes from both branches went through this one editor. They become visible together
        // here, and commit returns only after they are stored.
        prefEditor.commit();
    }

    /**
     * Determines, if the connection status was checked for the requested middleware service type or not and save the service
     * connection status in the preferences.
     *
     * @param prefEditor              Preferences editor
     * @param middlewareServiceTools  Middleware service tools object
     * @param preferenceTagId         Key to used to find the connection status in the preferences
     * @param requestedMiddlewareType Requested middleware service type
     */
    private void getConnectionStatusForMiddlewareTypeAndSaveInCache(final SharedPreferences.Editor prefEditor, MiddlewareServiceTools middlewareServiceTools, int preferenceTagId, MiddlewareType requestedMiddlewareType) {
        // The check flag passed to the constructor is read back through this status entry, which
        // also receives the results.
        ServiceConnectionStatus checked = servicesConnectionStatus.getServiceConnectionStatus(requestedMiddlewareType);

        if (checked.isCheck()) {
            // A service counts as connected exactly when getProjectDetails returns non-null. The
            // details, possibly null, are stored on the status either way, so the listener can
            // read them.
            final MiddlewareProjectDetails projectDetails = middlewareServiceTools.getProjectDetails();
            checked.setMiddlewareProjectDetails(projectDetails);
            boolean connectionStatus = projectDetails != null ? true : false;
            checked.setConnected(connectionStatus);

            if (connectionStatus) {
                prefEditor.putString(this.context.getString(preferenceTagId), ConnectionStatus.CONNECTED.name());
            } else {
                prefEditor.putString(this.context.getString(preferenceTagId), ConnectionStatus.DISCONNECTED.name());
            }
        }
    }
}
