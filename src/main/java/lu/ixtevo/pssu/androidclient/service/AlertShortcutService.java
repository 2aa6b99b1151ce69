/*
 * Keeps an AlertShortcutBroadcastReceiver registered for screen-on and screen-off broadcasts for
 * as long as the service lives; it refuses binding by returning null.
 */
package lu.ixtevo.pssu.androidclient.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import lu.ixtevo.pssu.androidclient.content.AlertShortcutBroadcastReceiver;

public class AlertShortcutService  extends Service {
	private final static String LOG_TAG =					"AlertShortcutService";
	
    private AlertShortcutBroadcastReceiver			alertShortcutBroadcastReceiver;
    
	@Override
	public void onCreate() {
		super.onCreate();

		// Register our BroadcastReceiver
		alertShortcutBroadcastReceiver = new AlertShortcutBroadcastReceiver();
		
        // The same receiver instance is registered under two filters, so the single
        // unregisterReceiver call in onDestroy removes both registrations.
        registerReceiver(alertShortcutBroadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        registerReceiver(alertShortcutBroadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(alertShortcutBroadcastReceiver);

		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent nIntent) {
		return null;
	}
	
}
