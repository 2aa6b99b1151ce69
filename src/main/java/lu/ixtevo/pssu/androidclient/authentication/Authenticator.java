/*
 * Android account authenticator that checks a stored or supplied password against an online
 * directory service and otherwise sends the user to AuthenticatorActivity. Adding an account,
 * updating credentials, confirming credentials without a password and getting a token without a
 * valid stored password each answer with a bundle holding an intent for that activity, so the
 * account manager shows the login screen. When a password is at hand, onlineConfirmPassword
 * decides, with an AuthorizationException counting as a rejection. On success the token handed
 * back is the account's password itself.
 */
package lu.ixtevo.pssu.androidclient.authentication;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.activity.AuthenticatorActivity;
import lu.ixtevo.pssu.androidclient.middleware.LdapDirectoryServiceTools;
import lu.ixtevo.pssu.common.exception.AuthorizationException;

public class Authenticator extends AbstractAccountAuthenticator {

	private static final String LOG_TAG = "Authenticator";

	private final Context mContext;

	/**
	 * A process-wide flag that is read and written only through the static accessors; none of the
	 * authenticator's methods consult it.
	 */
	private static boolean azureSupported = false;

	/**
	 * The only token type that getAuthToken serves and getAuthTokenLabel names.
	 */
	public static final String AUTHTOKEN_TYPE = "lu.ixtevo.pssu.androidclient";

	public Authenticator(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * Creates no account here; it returns a KEY_INTENT bundle so the account manager launches
	 * AuthenticatorActivity with the requested token type and the response object to report back
	 * to.
	 */
	@Override
	public Bundle addAccount(
			AccountAuthenticatorResponse accountAuthicatorResponse,
			String acountType, String authTokenType,
			String[] requiredFeatures, Bundle options) {
		Log.d(LOG_TAG, String.format("addAccount in device memory of type %s",
				acountType));
		final Intent intent = new Intent(mContext, AuthenticatorActivity.class);
		intent.putExtra("authtokenType",
				authTokenType);
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE,
				accountAuthicatorResponse);

		final Bundle bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}

	@Override
	public Bundle confirmCredentials(
			AccountAuthenticatorResponse accountAuthicatorResponse,
			Account account, Bundle options) {
		Log.d(LOG_TAG,
				String.format("confirmCredentials for account %s",
						account.name));
		// With a password in options, the check runs here and the answer goes back directly as
		// KEY_BOOLEAN_RESULT; without one, the activity is asked to confirm, marked by
		// confirmCredentials set to true.
		if ((options != null) && (options.containsKey(AccountManager.KEY_PASSWORD))) {
			// confirm online password

			final String password = options
					.getString(AccountManager.KEY_PASSWORD);
			boolean verified = onlineConfirmPassword(account.name, password);
			final Bundle result = new Bundle();
			result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, verified);
			return result;
		} else {
			// open AuthenticatorActivity if no password available

			final Intent intent = new Intent(mContext,
					AuthenticatorActivity.class);
			intent.putExtra("username",
					account.name);
			intent.putExtra("confirmCredentials",
					true);
			intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE,
					accountAuthicatorResponse);

			final Bundle resultBundle = new Bundle();
			resultBundle.putParcelable(AccountManager.KEY_INTENT, intent);
			return resultBundle;
		}
	}

	@Override
	public Bundle editProperties(
			AccountAuthenticatorResponse accountAuthicatorResponse,
			String acountType) {
		// Property editing is not offered; every call gets UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle getAuthToken(
			AccountAuthenticatorResponse accountAuthicatorResponse,
			Account account, String authTokenType, Bundle options) {

		Log.d(LOG_TAG,
				String.format("getAuthToken for account %s", account.name));

		// Any other token type is refused with KEY_ERROR_MESSAGE rather than an intent, so no
		// login screen is shown for it.
		if (!(authTokenType
						.equals(AUTHTOKEN_TYPE))) {

			final Bundle result = new Bundle();
			Log.e(LOG_TAG, String.format(
					"invalid authTokenType for account %s", account.name));
			result.putString(AccountManager.KEY_ERROR_MESSAGE,
					"invalid authTokenType");
			return result;
		}

		final AccountManager am = AccountManager.get(mContext);

		// Uses the password stored with the account; if none is stored or it is rejected online,
		// control falls through to the login screen below.
		final String password = am
				.getPassword(account);
		if (password != null) {
			// confirm online password

			boolean verified = onlineConfirmPassword(account.name, password);
			if (verified) {
				Log.d(LOG_TAG, String.format(
						"online password confirmation succeed for account %s",
						account.name));
				final Bundle result = new Bundle();
				result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
				result.putString(AccountManager.KEY_ACCOUNT_TYPE,
						mContext.getString(R.string.settings_authenticator_account_type));
				// The stored password itself is returned as the auth token.
				result.putString(AccountManager.KEY_AUTHTOKEN, password);
				return result;
			} else {
				Log.w(LOG_TAG, String.format(
						"online password confirmation failed for account %s",
						account.name));
			}
		}
		// Reached both when no password is stored and when the online check rejected it.
		Log.e(LOG_TAG, String.format(
				"password missing or invalid for account %s", account.name));

		// open AuthenticatorActivity if no password available or password not
		// valid

		final Intent intent = new Intent(mContext, AuthenticatorActivity.class);
		intent.putExtra("username", account.name);
		intent.putExtra("authtokenType",
				authTokenType);
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE,
				accountAuthicatorResponse);

		final Bundle resultBundle = new Bundle();
		resultBundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return resultBundle;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		// Only this authenticator's token type has a label; any other yields null.
		if (authTokenType
				.equals(AUTHTOKEN_TYPE)) {
			return mContext.getString(R.string.act_login_title);
		} else {
			return null;
		}
	}

	@Override
	public Bundle hasFeatures(
			AccountAuthenticatorResponse accountAuthicatorResponse,
			Account account, String[] features) {
		// Reports false for every feature list, including an empty one.
		final Bundle result = new Bundle();
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
		return result;
	}

	/**
	 * Builds a new LdapDirectoryServiceTools for each check; an AuthorizationException becomes
	 * false, while any other exception propagates to the caller.
	 */
	private boolean onlineConfirmPassword(String username, String password) {
		try {
			Log.d(LOG_TAG, String.format(
					"onlineConfirmPassword for account %s", username));
			LdapDirectoryServiceTools tools = new LdapDirectoryServiceTools(mContext);
			return tools.onlineDirectoryServiceLogin(username, password);
		} catch (AuthorizationException e) {
			return false;
		}
	}

	@Override
	public Bundle updateCredentials(
			AccountAuthenticatorResponse accountAuthicatorResponse,
			Account account, String authTokenType, Bundle options) {
		Log.d(LOG_TAG,
				String.format(
						"updateCredentials in device memory for account %s",
						account.name));
		// launch intent AuthenticatorActivity

		final Intent intent = new Intent(mContext, AuthenticatorActivity.class);
		intent.putExtra("username",
				account.name);
		intent.putExtra("authtokenType",
				authTokenType);
		// confirmCredentials set to false marks an update, unlike confirmCredentials(), which sets
		// it to true; addAccount and getAuthToken set neither.
		intent.putExtra("confirmCredentials", false);
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE,
				accountAuthicatorResponse);

		final Bundle resultBundle = new Bundle();
		resultBundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return resultBundle;
	}

	public static boolean isAzureSupported() {
		return azureSupported;
	}

	public static void setAzureSupported(boolean azureSupported) {
		Authenticator.azureSupported = azureSupported;
	}
}
