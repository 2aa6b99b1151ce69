package lu.ixtevo.pssu.androidclienttrackme.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import lu.ixtevo.pssu.androidclient.service.ConnectionCheckService;
import lu.ixtevo.pssu.androidclienttrackme.activity.TrackMeMainActivity;
import standin.MiddlewareStandIn;

/**
 * The host's part of running the app under Robolectric, for the start example and the job tests: what Android and
 * the device do around the app (the middleware stand-in on this machine, GPS and Wi-Fi on, permissions the user
 * accepts, services the system creates when the app starts or binds them, activities the system starts). The app's
 * own code does all the rest.
 */
public final class AppHost {

    public static MiddlewareStandIn standIn;
    private static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();

    private AppHost() {
    }

    /** Starts the middleware stand-in and turns the device on: GPS and Wi-Fi on, the bound service served. */
    public static void startDevice() throws IOException {
        standIn = MiddlewareStandIn.start(MiddlewareStandIn.PORT);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ServiceController<ConnectionCheckService> check = Robolectric.buildService(ConnectionCheckService.class).create();
        services.put(ConnectionCheckService.class.getName(), check);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConnectionCheckService.class), check.get().onBind(null));
    }

    /** Stops the services the system created and the stand-in. */
    public static void stopDevice() {
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
        if (standIn != null) {
            standIn.stop();
            standIn = null;
        }
    }

    /** The user opens the app from the launcher; the returned controller follows the activity when it is recreated. */
    public static ActivityController<TrackMeMainActivity> launch() {
        ActivityController<TrackMeMainActivity> controller = Robolectric.buildActivity(TrackMeMainActivity.class).setup();
        idle();
        return controller;
    }

    /**
     * The user accepts each permission request the activity makes, one dialog at a time as Android shows them: the
     * system grants the permissions and answers the activity, which may ask again once recreated.
     */
    public static void acceptPermissions(ActivityController<? extends Activity> controller) {
        Activity activity;
        ShadowActivity.PermissionsRequest request;
        while ((request = shadowOf(activity = controller.get()).getLastRequestedPermission()) != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
            idle();
            if (controller.get() == activity) {
                return;
            }
        }
    }

    /** The system starts the activity that the app last asked for, and brings it to the front. */
    public static <T extends Activity> T startNext(Class<T> expected) {
        Intent intent;
        do { // the system's permission dialogs are not the app's
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, was " + intent);
        }
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper, and creates and starts (or stops) the services the app asked the system for. */
    @SuppressWarnings("unchecked")
    public static void idle() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
    }

    /** Lets the app's background work and the main looper run until the condition holds (at most 20 s). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
