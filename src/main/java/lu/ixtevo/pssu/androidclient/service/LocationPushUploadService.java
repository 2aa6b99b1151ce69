package lu.ixtevo.pssu.androidclient.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.task.LocationPushUploadTask;

/**
 * Foreground service that takes a single GPS fix, uploads it with the push id, then stops itself.
 */
public class LocationPushUploadService extends Service implements LocationListener
{
	private static final String LOG_TAG = "LocationPushUploadService";
	private String pushLocationId;
	private LocationManager locationManager;
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Runs once per service instance, not once per start command.
		ServiceTools.CreateNotification(this, getClass().getName(), 1, 3);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null )
		{
			// A null intent leaves the id unchanged, which is null on a fresh instance.
			pushLocationId = intent.getStringExtra("pushLocationId");
		}
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		//time in ms, distance in meters
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 1, this);
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onLocationChanged(Location location)
	{
		// Only the first fix is uploaded. Starts arriving before it only overwrite pushLocationId,
		// so just the latest id is sent.
		new LocationPushUploadTask(this, location, pushLocationId).execute();
		locationManager.removeUpdates(this);
		stopSelf();
	}
	@Override
	public void onProviderDisabled(String provider)
	{
	}
	@Override
	public void onProviderEnabled(String provider)
	{
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}
}
