/*
 * Static helpers for running Android services. They start a service in the way the device's API
 * level needs, give a running service its foreground notification on API 26 and later, lower the
 * calling thread's priority and post work to a handler. Starting the prioritized upload service
 * also prepares the picture-upload preferences.
 */
package lu.ixtevo.pssu.androidclient.middleware;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.service.PrioritizedUploadService;

public class ServiceTools {
	private static final String LOG_TAG = ServiceTools.class.getName();
	public static void CreateNotification(Service service, String name,
			int foregroundId, int importance) {

		// Below API 26 no channel or foreground notification is made, and the method returns
		// without effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				NotificationChannel defaultChannel = null;

				defaultChannel = new NotificationChannel(
						"DEFAULT_NOTIFICATION_CHANNEL_ID",
						service.getString(R.string.default_notification_channel_name),
						importance);

				NotificationManager notificationManager = (NotificationManager) service
						.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.createNotificationChannel(defaultChannel);
				// Create service notification
				Notification notification = new NotificationCompat.Builder(service,
						"DEFAULT_NOTIFICATION_CHANNEL_ID")
						.setContentTitle("").setContentText("").build();
				// The notification has an empty title and text. Any failure here is logged and
				// swallowed, so the caller is not told that the service stayed in the background.
				service.startForeground(foregroundId, notification);
			} catch (Exception e) {
				Log.e(LOG_TAG, String.format(
						"Exception creating notification for service '"
								+ name + "': "
								+ Log.getStackTraceString(e)));
			}
		}
	}
	public static ComponentName StartFgService(Context applicationContext,
			Class<?> cls) {
		return StartFgService(applicationContext, cls, null, null);
	}
	public static ComponentName StartFgService(Context applicationContext,
			Class<?> serviceClass, String name, String content) {
		Intent serviceIntent = new Intent(applicationContext, serviceClass);
		// The extra is added only when both the key and the value are non-null.
		if (name != null && content != null) {
			serviceIntent.putExtra(name, content);
		}
		ComponentName component = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// On API 26 and later, a service started this way must call startForeground itself
			// soon after, for instance through CreateNotification, or the system ends it.
			component = applicationContext.startForegroundService(serviceIntent);
		} else {
			component = applicationContext.startService(serviceIntent);
		}

		if (component == null) {
			Log.w(LOG_TAG, "Service not started: " + serviceClass.getName());
		} else {
			Log.i(LOG_TAG, "Service started: " + serviceClass.getName());
		}
		// The check compares class names. The preferences are initialized whether or not the start
		// returned a component.
		if (serviceClass.getName().equals(PrioritizedUploadService.class.getName())) {
			CameraServiceTools.initializePictureUploadSharedPreferences(applicationContext);
		}
		return component;
	}

	public static void setThreadToLowestPriority() {
		try {
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
		} catch (Exception e) {
			Log.i(LOG_TAG, "Not possible set thread to lowest priority");
		}
	}

	/**
	 * Runs the runnable on the thread of the handler's looper. That is the UI thread only if the
	 * handler was created for the main looper.
	 */
	public static void runOnUiThread(Handler handler, Runnable runnable) {
		handler.post(runnable);
	}
}
