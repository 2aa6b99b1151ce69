package lu.ixtevo.pssu.androidclient.service;

import android.Manifest;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.middleware.NotificationPortalServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.retrofit.NotificationServiceAPI;
import lu.ixtevo.pssu.androidclient.middleware.retrofit.ResponseHelper;
import lu.ixtevo.pssu.androidclient.task.NotificationsTask;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acknowledges a notification on the portal. When the service handles the intent itself the
 * request is executed synchronously, so its callbacks run before onHandleIntent has returned; a
 * call from the notifications screen is enqueued.
 */
public class HeadCountCheckInService extends IntentService
{
	private static final String	LOG_TAG	= "HeadCountCheckInService";
	/**
	 * The framework constructs services on the main thread, so toasts posted here are shown from
	 * the main looper.
	 */
	protected final Handler		mHandler	= new Handler();
	public HeadCountCheckInService()
	{
		super("HeadCountCheckInService" );
	}
	// Keeps the validation token itself out of the logs
	private static String maskToken(String token)
	{
		// Null stays null, so the logs still show whether a token was present.
		return token == null ? null : "***";
	}
	public void notificationCheckIn(String notificationKey, String validationToken)
	{
		// A null context makes the overload below use the service itself.
		notificationCheckIn(null, notificationKey, validationToken);
	}
	public void notificationCheckIn(Context c, final String notificationKey, final String validationToken)
	{
		Log.i(LOG_TAG, "notificationCheckIn -- notificationKey: '" + notificationKey + "' and validationToken: " + maskToken(validationToken));
		if (c == null) {
			c = this;
		}
		// This toast is posted before the permission check, so it appears even when the check-in
		// is skipped.
		mHandler.post(new MakeToast(c, c.getString(R.string.task_head_count_check_in_in_progress)));
		final LocationManager locationManager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		//Skip when no location permission is granted
		if (ActivityCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(c, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
		{
			// Returns with no request sent and no failure toast when neither fine nor coarse
			// location permission is granted.
			return;
		}
		locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		NotificationServiceAPI notificationServiceAPI = NotificationPortalServiceTools.buildServiceAPI(c);
		Log.i(LOG_TAG, "notificationCheckIn, about to send");
		try
		{
			// c is reassigned above, so the anonymous callback captures this final copy instead.
			final Context callbackContext = c;
			Call<ResponseBody> callAck = notificationServiceAPI.acknowledgeNotificationOnPortal(notificationKey, validationToken);
			// request() is available before enqueue, so the target URL can be logged up front.
			Log.d(LOG_TAG, String.format("(before enqueue) notification api call url => %s", callAck.request().url().toString()));
			final Callback<ResponseBody> callback = new Callback<ResponseBody>()
			{
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
				{
					if (response.isSuccessful())
					{
						Log.d(LOG_TAG, "notificationCheckIn success");
						mHandler.post(new MakeToast(callbackContext, callbackContext.getString(R.string.task_head_count_check_in_success)));
						new Notifications(callbackContext).setStatusBarHeadCountCheckInSuccess();
						// Refreshes the notifications list after a successful acknowledgement.
						new NotificationsTask(HeadCountCheckInService.this.getBaseContext(), true).execute();
					} else
					{
						ResponseHelper.checkResponse(callbackContext, response);
						Log.e(LOG_TAG, "notificationCheckIn failed, response code: " + response.code());
						// A 404 means the notification no longer exists. It gets its own toast,
						// and its status bar icon is removed. Any other error code shows the
						// generic failure toast.
						if (response.code() != 404)
						{
							mHandler.post(new MakeToast(callbackContext, callbackContext.getString(R.string.task_head_count_check_in_failed)));
						}else{
							mHandler.post(new MakeToast(callbackContext, callbackContext.getString(R.string.task_head_count_check_in_not_found)));
							new Notifications(callbackContext).removeStatusBarHeadCountCheckInIcon();
						}
					}
				}
				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t)
				{
					Log.e(LOG_TAG, "notificationCheckIn failed " + Log.getStackTraceString(t));
					mHandler.post(new MakeToast(callbackContext, callbackContext.getString(R.string.task_head_count_check_in_failed)));
				}
			};
			if (c == this)
			{
				try
				{
					callback.onResponse(callAck, callAck.execute());
				} catch (IOException e)
				{
					callback.onFailure(callAck, e);
				}
			} else
			{
				callAck.enqueue(callback);
			}
		} catch (Exception e)
		{
			// This catch only covers building and sending the call. Network errors arrive in
			// onFailure instead.
			Log.e(LOG_TAG, "notificationCheckIn failed " + Log.getStackTraceString(e));
			mHandler.post(new MakeToast(c, c.getString(R.string.task_head_count_check_in_failed)));
		}
	}
	@Override
	public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	protected void onHandleIntent(Intent intent)
	{
		Log.d(LOG_TAG, "onHandleIntent");
		String validationToken;
		String notificationKey;

		// Both extras are optional. Absent values are passed on as null.
		validationToken = intent.getStringExtra("validationToken");
		notificationKey = intent.getStringExtra("notificationKey");

		Bundle extras = intent.getExtras();
		if (extras != null) {
			Log.d(LOG_TAG, "onHandleIntent, extras validationToken '" + maskToken(extras.getString("validationToken"))
					+ "' and notificationKey '" + extras.getString("notificationKey") + "'");
		}
		Log.d(LOG_TAG, "onHandleIntent, validationToken '" + maskToken(validationToken) + "' and notificationKey '" + notificationKey + "'");
		notificationCheckIn(notificationKey, validationToken);
	}
	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		Log.d(LOG_TAG, "onBind, validationToken '"
				+ maskToken(intent.getStringExtra("validationToken"))
				+ "' and notificationKey '" + intent.getStringExtra("notificationKey") + "'"
		);
		// IntentService's default onBind returns null, so binding provides no interface. It only
		// logs here.
		return super.onBind(intent);
	}
	@Override
	public void onRebind(Intent intent) {
		Log.d(LOG_TAG, "onRebind, validationToken '"
				+ maskToken(intent.getStringExtra("validationToken"))
				+ "' and notificationKey '" + intent.getStringExtra("notificationKey") + "'"
		);
		super.onRebind(intent);
	}
}
