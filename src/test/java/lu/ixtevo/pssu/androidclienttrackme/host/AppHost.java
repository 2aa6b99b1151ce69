package lu.ixtevo.pssu.androidclienttrackme.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import lu.ixtevo.pssu.androidclient.database.DatabaseHelper;
import lu.ixtevo.pssu.androidclient.database.OfflineReporterRoomDatabase;
import lu.ixtevo.pssu.androidclient.database.ReporterRoomDatabase;
import lu.ixtevo.pssu.androidclient.service.ConnectionCheckService;
import lu.ixtevo.pssu.androidclient.task.NotificationsTask;
import lu.ixtevo.pssu.androidclient.task.PrioritizedUploadTask;
import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.activity.SetupAuthenticatorAzureActivity;
import lu.ixtevo.pssu.androidclienttrackme.activity.SetupConnectionProfileAzureActivity;
import lu.ixtevo.pssu.androidclienttrackme.activity.SetupMissionSelectionAzureActivity;
import lu.ixtevo.pssu.androidclienttrackme.activity.TrackMeMainActivity;
import lu.ixtevo.pssu.androidclienttrackme.activity.WelcomeAzureActivity;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import standin.MiddlewareStandIn;

/**
 * The host's part of running the app under Robolectric, for the start example and the job tests: what Android and
 * the device do around the app (the middleware stand-in on this machine, GPS and Wi-Fi on, permissions the user
 * accepts, services the system creates when the app starts or binds them, activities the system starts). The app's
 * own code does all the rest.
 */
public final class AppHost {

    public static MiddlewareStandIn standIn;
    public static HostMediaStore mediaStore;
    private static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /** the activity the system last brought to the front */
    private static Activity front;

    private AppHost() {
    }

    /**
     * Starts the middleware stand-in and turns the device on: its Android id, GPS and Wi-Fi on, the bound service
     * served. The device's VM is Dalvik, which is what Retrofit checks to deliver its callbacks on the main thread.
     */
    public static void startDevice() throws IOException {
        System.setProperty("java.vm.name", "Dalvik");
        newProcess();
        standIn = MiddlewareStandIn.start(MiddlewareStandIn.PORT);
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1d0a9c3b7f2468");
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ServiceController<ConnectionCheckService> check = Robolectric.buildService(ConnectionCheckService.class).create();
        services.put(ConnectionCheckService.class.getName(), check);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConnectionCheckService.class), check.get().onBind(null));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /**
     * Stops the services the system created and the stand-in. The app's process ends with them: its periodic
     * connection check, which the activities still listening would go on running, ends too (an earlier test's check
     * would otherwise reset a later test's login when it fails). The app's background tasks still running finish
     * first, with the stand-in still answering, so that none of them acts on a later test's login.
     */
    public static void stopDevice() {
        settle();
        for (ServiceController<? extends Service> service : services.values()) {
            if (service.get() instanceof ConnectionCheckService) {
                ScheduledThreadPoolExecutor checks = ReflectionHelpers.getField(service.get(), "scheduledThreadPoolExecutor");
                if (checks != null) {
                    checks.shutdownNow();
                    try {
                        checks.awaitTermination(30, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
            service.destroy();
        }
        services.clear();
        if (standIn != null) {
            standIn.stop();
            standIn = null;
        }
    }

    /**
     * Each test runs the app as a new process: the process-wide singletons that an earlier test of the same JVM
     * filled (the login state, the open databases, the in-app broadcast receivers, the notifications shown, the upload
     * task's last run, the event bus) start empty again.
     */
    public static void newProcess() {
        front = null;
        try {
            MiddlewareServicesLoginProvider login = MiddlewareServicesLoginProvider.getInstance();
            for (Field field : MiddlewareServicesLoginProvider.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(login, field.getType() == boolean.class ? (Object) false : null);
                }
            }
            for (Class<?> singleton : new Class<?>[]{DatabaseHelper.class, ReporterRoomDatabase.class, OfflineReporterRoomDatabase.class,
                    LocalBroadcastManager.class}) {
                Field instance = singleton.getDeclaredField("mInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            for (String field : new String[]{"listNotificationListed", "notificationIdInNotificationBar"}) {
                Field seen = NotificationsTask.class.getDeclaredField(field);
                seen.setAccessible(true);
                seen.set(null, field.startsWith("list") ? new ArrayList<String>() : null);
            }
            for (String field : new String[]{"lastTimeDoInBackground", "lastTimeChecked"}) {
                Field last = PrioritizedUploadTask.class.getDeclaredField(field);
                last.setAccessible(true);
                last.set(null, 0L);
            }
            Field bus = EventBus.class.getDeclaredField("defaultInstance"); // and its sticky events
            bus.setAccessible(true);
            bus.set(null, null);
            ShadowEnvironment.reset(); // this test's external storage, even if an earlier test's late work asked for its own
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A user who has set the app up: the first start with the permissions accepted, then the setup wizard with the
     * stand-in's connection profile, this user's login and the first mission offered. Returns the main screen.
     */
    public static TrackMeMainActivity completeSetup(String user, String password) throws Exception {
        acceptPermissions(launch());
        startNext(WelcomeAzureActivity.class).findViewById(R.id.startButton).performClick();
        SetupConnectionProfileAzureActivity profiles = startNext(SetupConnectionProfileAzureActivity.class);
        ListView profileList = profiles.findViewById(R.id.listView);
        waitUntil(() -> profileList.getAdapter() != null && profileList.getAdapter().getCount() > 0);
        shadowOf(profileList).performItemClick(0);
        profiles.findViewById(R.id.nextButton).performClick();
        SetupAuthenticatorAzureActivity login = startNext(SetupAuthenticatorAzureActivity.class);
        ((EditText) login.findViewById(R.id.actLoginUsernameEdit)).setText(user);
        ((EditText) login.findViewById(R.id.actLoginPasswordEdit)).setText(password);
        login.findViewById(R.id.actLoginOkButton).performClick();
        SetupMissionSelectionAzureActivity missions = startNext(SetupMissionSelectionAzureActivity.class);
        ListView missionList = missions.findViewById(R.id.listView);
        waitUntil(() -> missionList.getAdapter() != null && missionList.getAdapter().getCount() > 0);
        shadowOf(missionList).performItemClick(0);
        missions.findViewById(R.id.nextButton).performClick();
        TrackMeMainActivity main = startNext(TrackMeMainActivity.class);
        settle();
        return main;
    }

    /**
     * Lets the app's background tasks, and those their results start, finish (at most 20 s): the screen has loaded,
     * with the dialogs it shows, before the user goes on.
     */
    public static void settle() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 20000;
        do {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        } while ((tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) && System.currentTimeMillis() < end);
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

    /**
     * Waits until the app asks to start an activity (its background work runs meanwhile), then the system starts it
     * and brings it to the front; the activity it covers is finished if it was started without history.
     */
    public static <T extends Activity> T startNext(Class<T> expected) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(() -> {
            Intent intent;
            do { // the system's permission dialogs and screens are not the app's
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (intent != null && (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())
                    || Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())));
            next[0] = intent;
            return intent != null;
        });
        if (!expected.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, was " + next[0]);
        }
        // as on a device, a screen left without history pauses before the next one resumes, and stops after
        boolean leaving = front != null && !front.isFinishing() && withoutHistory(front);
        if (leaving) {
            controllerOf(front).pause();
        }
        T activity = Robolectric.buildActivity(expected, next[0]).setup().get();
        if (leaving) {
            controllerOf(front).stop().destroy();
        }
        front = activity;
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

    /** Lets the app's background work and the main looper run until the condition holds (at most 60 s). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        waitUntil(60, condition);
    }

    /** Lets background work that runs on a slower clock (a timer's period) run until the condition holds. */
    public static void waitUntil(int seconds, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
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

    /** The device loses its network, or finds Wi-Fi again; Android tells the app by its connectivity broadcast. */
    public static void setNetwork(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));
        network.setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /**
     * The device restarts: the app's process ends with its services (the connection check stays served, as at
     * start), and Android sends the boot broadcast to the receivers the manifest declares for it.
     */
    public static void reboot() {
        services.entrySet().removeIf(service -> {
            boolean appStarted = !service.getKey().equals(ConnectionCheckService.class.getName());
            if (appStarted) {
                service.getValue().destroy();
            }
            return appStarted;
        });
        newProcess();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
    }

    /** Whether the system runs this service of the app (started and not stopped since). */
    public static boolean isRunning(Class<? extends Service> service) {
        return services.containsKey(service.getName());
    }

    /** The controller of an activity the system started, which follows it when it is recreated. */
    public static <T extends Activity> ActivityController<T> controllerOf(T activity) {
        return ReflectionHelpers.getField(shadowOf(activity), "controller");
    }

    /**
     * The device's back camera: its feature, its recording profile, and a small JPEG as the picture it takes; and
     * the media store that registers the pictures.
     */
    public static void startCamera() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore = new HostMediaStore());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                2000000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        Bitmap sensor = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        sensor.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        sensor.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        HostCamera.picture = jpeg.toByteArray();
    }

    /**
     * The app brings back an activity it started before (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT): the system pauses
     * the activity on top, hands the intent to the earlier one and resumes it, then stops the one that was on top
     * (finishing it if it was started without history).
     */
    public static <T extends Activity> T bringToFront(Activity top, T earlier) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (!earlier.getClass().getName().equals(next[0].getComponent().getClassName())
                || (next[0].getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) == 0) {
            throw new AssertionError("expected " + earlier.getClass().getSimpleName() + " to be brought to front, was " + next[0]);
        }
        ActivityController<?> back = controllerOf(earlier);
        if (earlier.isResumed()) { // what the system did when the activity on top started
            back.pause().stop();
        }
        ActivityController<?> leaving = controllerOf(top).pause();
        back.newIntent(next[0]).restart().resume();
        leaving.stop();
        if (withoutHistory(top)) {
            leaving.destroy();
        }
        front = earlier;
        idle();
        return earlier;
    }

    /** started without history, by its intent or by its manifest entry */
    private static boolean withoutHistory(Activity activity) throws PackageManager.NameNotFoundException {
        return (activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0
                || (activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).flags & ActivityInfo.FLAG_NO_HISTORY) != 0;
    }

    /**
     * The user works the screen by touch, as on a phone: the device is in touch mode, where a view the user has not
     * touched does not take the focus by itself (a time picker's hour field would, and commit its text on leaving).
     */
    public static void touchScreen() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }
}
