/*
 * Runs a login in the background and then, on the UI thread, updates the screen according to the
 * outcome. On success, or when offline with a remembered user, it shows the user name and starts a
 * CheckMissionTask to refresh the mission label. Wrong credentials show a login-failed dialog, and
 * any outcome without its own case opens the authenticator screen. The login is stored by
 * doInBackground and read again in onPostExecute, so execute must be given the login first and the
 * password second.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import lu.ixtevo.pssu.androidclient.activity.AuthenticatorActivity;
import lu.ixtevo.pssu.androidclient.authentication.AuthenticationResult;
import lu.ixtevo.pssu.androidclient.dialog.LoginFailedDialogFragment;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

/**
 * Authenticates a user and updates the displayed user name and mission depending on the result
 */
public class AuthenticationTask extends ApiIndependentAsyncTask<String, Integer, AuthenticationResult> {
	private static final String LOG_TAG = "AuthenticationTask";
	
	protected final TextView userButton;
	protected final TextView missionTextView;
	private final Activity activity;
	private final Handler handler;

	/**
	 * Written on the worker thread in doInBackground and read in onPostExecute; AsyncTask makes
	 * background writes visible to onPostExecute.
	 */
	private String login;

	// /////////////////////////////////////////////////////////////////////////////
	// Constructor
	// /////////////////////////////////////////////////////////////////////////////

	public AuthenticationTask(Activity activity,
			Handler handler, TextView userButton, TextView missionTextView) {
		this.activity = activity;
		this.handler = handler;
		this.userButton = userButton;
		this.missionTextView = missionTextView;
	}

	// /////////////////////////////////////////////////////////////////////////////
	// Override Methods
	// /////////////////////////////////////////////////////////////////////////////

	@Override
	protected AuthenticationResult doInBackground(String... tasksParams) {
		// Needs at least two parameters, login at index 0 and password at index 1; fewer throws
		// ArrayIndexOutOfBoundsException in the background.
		login = tasksParams[0];
		String password = tasksParams[1];

		return LoginHelper.authenticateIfConnected(login, password,
				activity, handler);
	}

	/**
	 * Method to update connection button status after asynchronous connection process
	 */
	@Override
	protected void onPostExecute(AuthenticationResult result) {
		try {
			// A null result makes this switch throw NullPointerException, which the catch below
			// only logs.
			switch (result) {
			case SUCCESS:
				// Set name in view
				changeUserNameDisplayed(userButton, this.login);
				Log.i(LOG_TAG,
						String.format(
								"Authenticated with user %s",
								MiddlewareServicesLoginProvider.getInstance().getCurrentUser()));

				new CheckMissionTask(activity, missionTextView).execute();
				break;
			// SSL handshake failures and an unreachable server leave the name and mission labels
			// unchanged.
			case SSL_HANDSHAKE_ERROR:
				break;
			case SERVER_UNREACHABLE:
				break;
			// Without network it falls back to the user the login provider still holds; a null or
			// empty user leaves both labels untouched and no mission check is started.
			case NETWORK_DISCONNECTED:
				// If last user name has been found display it, else do not change
				if (MiddlewareServicesLoginProvider.getInstance().getCurrentUser() != null
						&& MiddlewareServicesLoginProvider.getInstance().getCurrentUser().length() > 0) {

					changeUserNameDisplayed(userButton,
							MiddlewareServicesLoginProvider.getInstance().getCurrentUser());
					new CheckMissionTask(activity, missionTextView).execute();
				}

				break;
			case WRONG_USER_OR_PASSWORD:
				LoginFailedDialogFragment
						.newInstance(this.activity)
						.show(activity.getFragmentManager(),
								"DIALOG_FRAGMENT_LOGIN_FAILED_ID");
				break;
			// Any result value not handled above sends the user to AuthenticatorActivity.
			default:
				showLogin();
			}
		} catch (Exception ex) {
			// The activity may already be gone when the task finishes, so view or fragment calls
			// can throw; the exception is logged instead of crashing.
			Log.w(LOG_TAG,
					String.format(
							"Exception in AuthenticationTask.onPostExecute, context probably do not exist anymore: %s",
							Log.getStackTraceString(ex)));
		}
		super.onPostExecute(result);
	}

	// /////////////////////////////////////////////////////////////////////////////
	// Internal methods
	// /////////////////////////////////////////////////////////////////////////////

	private void changeUserNameDisplayed(TextView button, String userName) {
		// A null button is allowed and simply skipped.
		if (button != null)
			button.setText(userName);
	}

	/**
	 * main method calling login screen
	 */
	private void showLogin() {
		Intent mainintent = new Intent(activity, AuthenticatorActivity.class);
		activity.startActivity(mainintent);
	}
}
