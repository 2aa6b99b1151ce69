/*
 * Declares a service that does no work of its own and refuses binding by returning null.
 */
package lu.ixtevo.pssu.androidclient.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SaveRegistrationIdToLdapService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
