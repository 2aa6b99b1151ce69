/*
 * Service that only calls ServiceTools.CreateNotification with its class name when created and
 * refuses binding by returning null.
 */
package lu.ixtevo.pssu.androidclient.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;

public class GCMSaveRegistrationIdService extends Service {

	@Override
	public void onCreate() {
		ServiceTools.CreateNotification(this, getClass().getName(), 99, 1);
    }

	@Override
	public IBinder onBind(Intent nIntent) {
		return null;
	}
}
