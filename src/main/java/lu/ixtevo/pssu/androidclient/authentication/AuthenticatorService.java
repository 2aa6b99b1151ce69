package lu.ixtevo.pssu.androidclient.authentication;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Exposes the Authenticator to the system AccountManager (action
 * android.accounts.AccountAuthenticator), so that the application can store accounts of its own
 * type.
 */
public class AuthenticatorService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return new Authenticator(this).getIBinder();
	}
}
