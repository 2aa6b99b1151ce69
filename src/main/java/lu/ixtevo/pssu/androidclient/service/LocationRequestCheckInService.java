/*
 * Sends a check-in for a notification to the portal, together with the device's last known GPS
 * location, and reports the result through toasts, status bar icons and a refresh of
 * notifications. onHandleIntent reads the notificationKey and validationToken extras and calls
 * notificationCheckIn without a context. In that case the service itself is used and the worker
 * thread waits on a latch until the asynchronous callback starts. Callers that pass their own
 * context return right after enqueuing, and all toasts are posted through mHandler.
 */
package lu.ixtevo.pssu.androidclient.service;

import android.Manifest;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.gson.JsonObject;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.middleware.NotificationPortalServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.retrofit.NotificationServiceAPI;
import lu.ixtevo.pssu.androidclient.middleware.retrofit.ResponseHelper;
import lu.ixtevo.pssu.androidclient.task.NotificationsTask;

import java.util.concurrent.CountDownLatch;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onHandleIntent runs on a worker thread, one intent at a time. The check-in call is enqueued
 * there, and the service's own check-in waits until its callback starts before onHandleIntent returns.
 */
public class LocationRequestCheckInService extends IntentService {

	private static final String LOG_TAG = LocationRequestCheckInService.class.getSimpleName();

	/**
	 * The Handler is bound to the thread that constructs the service, which Android does on the
	 * main thread, so toasts posted from the worker thread or network callbacks run there.
	 */
	protected final Handler mHandler = new Handler();

	public LocationRequestCheckInService() {
		super(LOG_TAG); //Used to name the worker thread, important only for debugging.
	}

	public void notificationCheckIn(String notificationKey, String validationToken) {
		// A null context makes the other overload use this service as the context and block until
		// the callback starts.
		notificationCheckIn(null, notificationKey, validationToken);
	}

	public void notificationCheckIn(final Context context, String notificationKey, String validationToken) {
		Log.i(LOG_TAG, "notificationCheckIn -- notificationKey: '" + notificationKey + "'");

		final Context finalContext;
		if (context == null) {
			finalContext = this;
		} else {
			finalContext = context;
		}

		mHandler.post(new MakeToast(finalContext, finalContext.getString(R.string.task_location_request_check_in_in_progress)));

		LocationManager mLocationManager = (LocationManager) finalContext.getSystemService(Context.LOCATION_SERVICE);

		// Returns silently when neither fine nor coarse location permission is granted; no call is
		// made, although the in-progress toast has already been posted.
		if (ActivityCompat.checkSelfPermission(finalContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(finalContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}

		// Only the GPS provider's cached fix is used, and it is null when that provider has none.
		Location lastKnownLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		NotificationServiceAPI notificationServiceApi = NotificationPortalServiceTools.buildServiceAPI(finalContext);

		JsonObject body = new JsonObject();

		if (lastKnownLocation != null) {
			Log.i(LOG_TAG, "notificationCheckIn, about to send jsonLocations: " + lastKnownLocation.getLatitude() + " " + lastKnownLocation.getLongitude());

			body.addProperty("lat", lastKnownLocation.getLatitude());
			body.addProperty("lng", lastKnownLocation.getLongitude());
			body.addProperty("time", lastKnownLocation.getTime());

			body.addProperty("isLastKnownLocation", true);

		} else {
			// Without a cached fix the body carries 0 for both coordinates, the current time and
			// isLastKnownLocation false, so the server can tell the position is not real.
			body.addProperty("lat", 0);
			body.addProperty("lng", 0);
			body.addProperty("time", System.currentTimeMillis());

			body.addProperty("isLastKnownLocation", false);
		}

		Log.i(LOG_TAG, "notificationCheckIn, about to send body: " + body.toString());

		try {

			// Count of one, counted down as the first step of both onResponse and onFailure.
			final CountDownLatch done = new CountDownLatch(1);

			Call<ResponseBody> acknowledgeNotification = notificationServiceApi.acknowledgeNotificationOnPortal(
				notificationKey, validationToken, body
			);

			Log.d(LOG_TAG, String.format("(before enqueue) notification api call url => %s", acknowledgeNotification.request().url().toString()));

			acknowledgeNotification.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					// Counting down first releases the waiting worker thread before the toast and
					// notification work is done.
					done.countDown();
					if (response.isSuccessful()) {
						Log.d(LOG_TAG, "notificationCheckIn success");

						mHandler.post(new MakeToast(finalContext, finalContext.getString(R.string.task_location_request_check_in_success)));
						new Notifications(finalContext).setStatusBarLocationRequestCheckInSuccess();
						new NotificationsTask(getBaseContext(), true).execute();

					} else {

						ResponseHelper.checkResponse(finalContext, response);

						Log.e(LOG_TAG, "notificationCheckIn failed, response code: " + response.code());

						// A 404 gets its own message and also removes the check-in icon; any other
						// error code shows the generic failure toast.
						if (response.code() != 404) {
							mHandler.post(new MakeToast(finalContext, finalContext.getString(R.string.task_location_request_check_in_failed)));
						} else {
							mHandler.post(new MakeToast(finalContext, finalContext.getString(R.string.task_location_request_check_in_not_found)));
							new Notifications(finalContext).removeStatusBarLocationRequestCheckInIcon();
						}
					}
				}

				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {
					done.countDown();
					Log.e(LOG_TAG, "notificationCheckIn failed " + Log.getStackTraceString(t));
					mHandler.post(new MakeToast(finalContext, finalContext.getString(R.string.task_location_request_check_in_failed)));
				}
			});

			// Only the context-less call from onHandleIntent waits, with no timeout. If the wait
			// is interrupted, the InterruptedException reaches the catch below and the failure
			// toast is shown.
			if (context == null) {
				done.await();
			}

		} catch (Exception e) {
			Log.e(LOG_TAG, "notificationCheckIn failed " + Log.getStackTraceString(e));
			mHandler.post(new MakeToast(finalContext, finalContext.getString(R.string.task_location_request_check_in_failed)));
		}
	}

	@Override
	public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d(LOG_TAG, "onHandleIntent");

		// Missing extras come back as null and are passed on unchanged; the Bundle read below only
		// logs and does not affect the call.
		String validationToken = intent.getStringExtra("validationToken");
		String notificationKey = intent.getStringExtra("notificationKey");

		Bundle extras = intent.getExtras();

		if (extras != null) {

			String notificationKey1 = extras.getString("notificationKey");

			Log.d(LOG_TAG, "onHandleIntent, extras notificationKey '" + notificationKey1 + "'");
		}

		Log.d(LOG_TAG, "onHandleIntent, notificationKey '" + notificationKey + "'");

		notificationCheckIn(notificationKey, validationToken);
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		Log.d(LOG_TAG, "onBind, notificationKey '" + intent.getStringExtra("notificationKey") + "'");
		return super.onBind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		Log.d(LOG_TAG, "onRebind, notificationKey '" + intent.getStringExtra("notificationKey") + "'");
		super.onRebind(intent);
	}
}
