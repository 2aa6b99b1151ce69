/*
 * Logs the user in to the directory service through a JSON interface, then assigns the tracking
 * device and sends the push registration id to the server. getBaseUrl builds the service address
 * from the host settings and isHttps, and initDirectoryServiceInterface wraps that address in a
 * fresh interface object. Each login or lookup hands that object to the shared services-login
 * singleton before calling it. On success, onlineDirectoryServiceLogin calls
 * assignMyLocationDevice and, for some statuses, sendGCMRegistrationIdToLdap; both read the
 * session token back from the same singleton, so a successful login must come first. Failures are
 * shown as toasts posted through mHandler or as status-bar notifications, and the assignment
 * status is kept in the default preferences.
 */
package lu.ixtevo.pssu.androidclient.middleware;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.net.ssl.SSLException;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.middleware.retrofit.DirectoryServiceAPI;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;
import lu.ixtevo.pssu.androidclient.utils.ssl.SSLUtils;
import lu.ixtevo.pssu.common.client.middleware.connector.Response;
import lu.ixtevo.pssu.common.client.middleware.connector.directory.interfaces.IDirectoryServiceInterface;
import lu.ixtevo.pssu.common.client.middleware.connector.directory.interfaces.json.DirectoryServiceInterfaceJson;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.IMiddlewareServicesLogin;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.common.exception.AuthorizationException;

/**
 * Tools to handle connexion with the LDAP Directory
 */
public class LdapDirectoryServiceTools extends MiddlewareServiceTools {

	//==============================================================================================
	// Constants
	//==============================================================================================
	private final static String LOG_TAG = "DirectoryServiceTools";

	//==============================================================================================
	// Constructors
	//==============================================================================================
	public LdapDirectoryServiceTools(Context context, Handler handler) {
		// The handler is stored as mHandler, which the methods below use to post SSL and
		// credential toasts from a non-UI thread.
		super(context, handler);
	}


	/**
	 * buildDirectoryServiceAPI uses this constructor, because it only needs the Retrofit adapter.
	 */
	public LdapDirectoryServiceTools(Context context) {
		super(context);
	}



	//==============================================================================================
	// Methods to retrieve the config of the server
	//==============================================================================================



	@Override
	protected String getBaseUrl() {
		String result;

		String hostPort = getAndCheckHostSettings();

		if (isHttps())
			result = "https://" + hostPort + "/" + mContext.getString(R.string.settings_mw_ds_url_extension);
		else
			result = "http://" + hostPort + "/" + mContext.getString(R.string.settings_mw_ds_url_extension);

		return result;
	}



	@Override
	protected boolean isHttps() {
		String preferenceKey_TagHttpsAuthenticationMode = mContext.getString(R.string.settings_tag_mw_http_https_authentication_mode);
		String httpsAutMode = PreferenceManager.getDefaultSharedPreferences(mContext).getString(preferenceKey_TagHttpsAuthenticationMode, "-1");

		// HTTPS is used only if the build resource is exactly the string "true" and the user's
		// authentication mode is not "0". A missing preference reads as "-1", which leaves HTTPS
		// on.
		return ("true".equals(mContext.getString(R.string.settings_mw_ds_is_https))) && (!"0".equals(httpsAutMode));
	}

	//==============================================================================================
	// DirectoryService Interface handler and wrapper
	//==============================================================================================



	@Override
	protected String getProjectDetailsUrlExtension() {
		return "/rest/out/project";
	}

	/**
	 * Return an initialized DirectoryServiceInterfaceJson
	 *
	 * @return A new DirectoryServiceInterfaceJson, or null if its initialization failed
	 */
	public IDirectoryServiceInterface initDirectoryServiceInterface() {
		IDirectoryServiceInterface dsi = null;
		try {

			// A new interface is built on every call with the current base URL and HTTP utilities
			// built from the SSL settings, so a change in the settings takes effect on the next
			// call.
			dsi = new DirectoryServiceInterfaceJson(getBaseUrl(),SSLUtils.createHttpUtilsFollowingSettings(mContext) );
			dsi.init();
		} catch (IOException e) {
			// An IOException from construction or init is logged and not rethrown, so callers must
			// handle the returned value themselves.
			Log.w(LOG_TAG, String.format("Exception in initDirectoryServiceInterface: %s", Log.getStackTraceString(e)));
		}

		return dsi;
	}

	/**
	 * Authenticate to the directory service server and init a session using an existing token (servicesLogin).
	 *
	 * @param token   the token to use on the directory service
	 * @return true if all is ok otherwise false
	 */
	public boolean onlineDirectoryServiceLogin(String token) throws AuthorizationException {

			// Passing null credentials with a token selects the token branch of the three-argument
			// overload.
			return onlineDirectoryServiceLogin(null, null, token);

	}

	/**
	 * Authenticate to the directory service server and init a session by generating a token (servicesLogin).
	 *
	 * @param userName   the user name
	 * @param userPwd    the user password
	 * @return true if all is ok otherwise false
	 */
	public boolean onlineDirectoryServiceLogin(String userName, String userPwd) throws AuthorizationException {

			// A null initToken makes TextUtils.isEmpty true, so the overload logs in with the user
			// name and password.
			return onlineDirectoryServiceLogin(userName, userPwd, null);


	}

	/**
	 * Authenticate to the directory service server and init a session by generating a token (servicesLogin).
	 *
	 * @param userName   the user name
	 * @param userPwd    the user password
	 * @param initToken the initial token to use on ldap to the directory service
	 * @return true if all is ok otherwise false
	 */
	public boolean onlineDirectoryServiceLogin(String userName, String userPwd, String initToken) throws AuthorizationException {
		String token;
		boolean isTokenGotFromLogin = false;

		// Check writing permissions
		int hasWriteToExternalStoragePermission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// If write-storage permission is missing, it is requested with request code 2 when the
		// context is an Activity. Login is not tried and false is returned, so the caller must try
		// again once the permission is granted.
		if (hasWriteToExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
			if (mContext instanceof Activity) {
				ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
			return false;
		}

		// Check reading permissions
		hasWriteToExternalStoragePermission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);

		// The read-storage permission is checked in the same way, and a missing permission also
		// returns false before any network call.
		if (hasWriteToExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
			if (mContext instanceof Activity) {
				ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
			}
			return false;
		}

		// Permissions OK
		IDirectoryServiceInterface directoryServiceInterface = initDirectoryServiceInterface();

		// The singleton keeps the session. It needs the interface set before setupUser calls, and
		// assignMyLocationDevice and sendGCMRegistrationIdToLdap later read its token.
		IMiddlewareServicesLogin servicesLogin = MiddlewareServicesLoginProvider.getInstance();
		servicesLogin.setDirectoryServiceInterface(directoryServiceInterface);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		// The device id falls back to "AndroidClient" here, while assignMyLocationDevice falls
		// back to an empty string for the same key.
		String deviceId = prefs.getString(mContext.getString(R.string.settings_tag_device_id), "AndroidClient");


		try {
			// Check if a token was provided, userName and userPwd are then not needed, else get the token
			if (TextUtils.isEmpty(initToken)) {

				Log.i(LOG_TAG, String.format("Login to ldap directory service with user: %s", userName));
				// On the password path, success is the boolean that setupUserAndGetToken returns.
				isTokenGotFromLogin = servicesLogin.setupUserAndGetToken(userName, userPwd,deviceId);

			} else {

				Log.i(LOG_TAG, "Login to ldap directory service with token");
				// On the token path, any non-null result counts as success, and the value is not
				// used any further.
				token = servicesLogin.setupUserUsingToken(initToken, deviceId);
				if (token != null)
					isTokenGotFromLogin = true;

			}
		} catch (SSLException e) {
			// On an SSL failure the flag stays false, so the method returns false after the toast.
			Log.e(LOG_TAG, "SSLException in setupUserAndGetToken" + Log.getStackTraceString(e));

			// Use handler to display a view warning from a non UI thread
			mHandler.post(new MakeToast(mContext, mContext.getString(R.string.error_ssl), true));

		} catch ( InvalidTokenException | InsufficientCredentialsException e ) {
			// Both credential exceptions give the same log line and toast, and the flag stays
			// false.
			Log.e(LOG_TAG, "InvalidTokenException in setupUserAndGetToken" + Log.getStackTraceString(e));

			mHandler.post(new MakeToast(mContext, mContext.getString(R.string.notification_error_invalid_credentials_notification), true));
		}


		// Login is OK
		if (isTokenGotFromLogin) {
			// The device assignment runs only after a successful login. Nine statuses send the GCM
			// id: the device is created, newly assigned or already yours, and the PLD is set, was
			// already set, or is set to another device. DEVICE_ALREADY_ASSIGNED_TO_OTHER, UNKNOWN
			// and other values skip it.
			Response assignmentStatus = assignMyLocationDevice();
			switch (assignmentStatus) {
				case DEVICE_CREATED_PLD_SET:
				case DEVICE_CREATED_PLD_ALREADY_SET:
				case DEVICE_CREATED_PLD_ALREADY_SET_TO_ANOTHER_DEVICE:
				case DEVICE_ASSIGNED_PLD_SET:
				case DEVICE_ASSIGNED_PLD_ALREADY_SET:
				case DEVICE_ASSIGNED_PLD_ALREADY_SET_TO_ANOTHER_DEVICE:
				case DEVICE_ALREADY_ASSIGNED_TO_YOU_PLD_SET:
				case DEVICE_ALREADY_ASSIGNED_TO_YOU_PLD_ALREADY_SET:
				case DEVICE_ALREADY_ASSIGNED_TO_YOU_PLD_ALREADY_SET_TO_ANOTHER_DEVICE:
					sendGCMRegistrationIdToLdap();
					break;
			}
		}

		// The result shows only whether a token was obtained; the assignment and GCM results do
		// not change it.
		return isTokenGotFromLogin;
	}

	/**
	 * Get the user corresponding to the token
	 * @param token active token to check
	 * @return the user
	 * @throws AuthorizationException
	 */
	public String getUserByToken(String token) throws AuthorizationException {

		/// Check writing permissions
		int hasWriteToExternalStoragePermission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// The same permission gate applies as at login, but it returns null instead of false.
		if (hasWriteToExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
			if (mContext instanceof Activity) {
				ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
			return null;
		}

		// Check reading permissions
		hasWriteToExternalStoragePermission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);

		if (hasWriteToExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
			if (mContext instanceof Activity) {
				ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
			}
			return null;
		}

		// Permissions OK
		IDirectoryServiceInterface directoryServiceInterface = initDirectoryServiceInterface();




		// The interface is set on the shared singleton, so this lookup also replaces the interface
		// that later calls through the singleton will use.
		IMiddlewareServicesLogin servicesLogin = MiddlewareServicesLoginProvider.getInstance();
		servicesLogin.setDirectoryServiceInterface(directoryServiceInterface);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		String deviceId = prefs.getString(mContext.getString(R.string.settings_tag_device_id), "AndroidClient");


		try {
			// The value from setupUserUsingToken is returned as it is; a null from it is passed
			// through as well.
			return servicesLogin.setupUserUsingToken(token, deviceId);
		} catch (SSLException e) {
			Log.e(LOG_TAG, "SSLException in setupUserAndGetToken" + Log.getStackTraceString(e));

			// Use handler to display a view warning from a non UI thread
			mHandler.post(new MakeToast(mContext, mContext.getString(R.string.error_ssl), true));

		} catch ( InvalidTokenException | InsufficientCredentialsException e ) {
			Log.e(LOG_TAG, "InvalidTokenException in setupUserAndGetToken" + Log.getStackTraceString(e));

			mHandler.post(new MakeToast(mContext, mContext.getString(R.string.notification_error_invalid_credentials_notification), true));
		}

		// This line is reached only after one of the caught exceptions.
		return null;
	}

	/**
	 * Requests the assignment of the PLD (Tracking device id) to the user on the server
	 */
	protected Response assignMyLocationDevice() {
		// If there is no interface, UNKNOWN is returned without contacting the server, and no
		// status is stored.
		IDirectoryServiceInterface directoryServiceInterface = initDirectoryServiceInterface();
		if (directoryServiceInterface == null)
			return Response.UNKNOWN;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

		// An unset device id is sent as an empty string.
		String pld = prefs.getString(mContext.getString(R.string.settings_tag_device_id), "");
		Notifications notifications = new Notifications(mContext);

		try {
			// The token is read from the singleton, so a successful login must come before this
			// call.
			Response response = directoryServiceInterface.assignMyLocationDevice(MiddlewareServicesLoginProvider.getInstance().getToken(),pld);
			Log.d(LOG_TAG, "assignMyLocationDevice response:" + response);
			// A null response shows notification 11 and then falls through to return UNKNOWN
			// without storing a status.
			if (response == null) {
				Log.e(LOG_TAG, "Error on server, no response to assignMyLocationDevice");
				notifications.setStatusBarNotificationMessage(
						11,
						mContext.getString(R.string.notification_tracking_device_assign_server_error_notification),
						mContext.getString(R.string.notification_tracking_device_assign_server_error_title),
						mContext.getString(R.string.notification_tracking_device_assign_server_error_details), false);

			} else {
				// Only the three "set to another device" statuses and
				// DEVICE_ALREADY_ASSIGNED_TO_OTHER raise a notice. They use id 11, the same id as
				// the server-error notice; all other responses pass silently.
				switch (response){
					case DEVICE_CREATED_PLD_ALREADY_SET_TO_ANOTHER_DEVICE:
					case DEVICE_ASSIGNED_PLD_ALREADY_SET_TO_ANOTHER_DEVICE:
					case DEVICE_ALREADY_ASSIGNED_TO_YOU_PLD_ALREADY_SET_TO_ANOTHER_DEVICE:
						notifications.setStatusBarNotificationMessage(
								11,
								mContext.getString(R.string.notification_tracking_device_other_pld_set_notification),
								mContext.getString(R.string.notification_tracking_device_other_pld_set_title),
								mContext.getString(R.string.notification_tracking_device_other_pld_set_details), false);
						break;
					case DEVICE_ALREADY_ASSIGNED_TO_OTHER:
						notifications.setStatusBarNotificationMessage(
								11,
								mContext.getString(R.string.notification_tracking_device_already_assigned_to_other_notification),
								mContext.getString(R.string.notification_tracking_device_already_assigned_to_other_title),
								mContext.getString(R.string.notification_tracking_device_already_assigned_to_other_details), false);
						break;

				}
				// The name of any non-null response is stored, for example
				// "DEVICE_ASSIGNED_PLD_SET". commit writes synchronously before the response is
				// returned.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(mContext.getString(R.string.settings_tag_tracking_device_assignement_status), response.name());
				editor.commit();
				return response;
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(LOG_TAG, String.format("UnsupportedEncodingException in assignMyLocationDevice" + Log.getStackTraceString(e)));
		} catch (InvalidTokenException e) {
			// An expired token triggers a new login with the last user, and the method then
			// returns UNKNOWN.
			LoginHelper.loginWithLastUserAfterResetAndBroadcastStatus(
							mContext,
							false
			);

		} catch (InsufficientCredentialsException e) {
			// Insufficient rights log the current user and show the invalid-credentials
			// notification, and the method returns UNKNOWN.
			Log.e(LOG_TAG,
					String.format("InsufficientCredentialsException user %s profile should be changed",
							MiddlewareServicesLoginProvider.getInstance().getCurrentUser()));
			notifications.setStatusBarNotificationInvalidCredentials();
		} catch (SSLException e) {
			Log.e(LOG_TAG, "SSLException in assignMyLocationDevice" + Log.getStackTraceString(e));
			// Use handler to display a view warning from a non UI thread
			mHandler.post(new MakeToast(mContext, mContext.getString(R.string.error_ssl), true));
		}

		// Every exception path ends here, as does the null-response path.
		return Response.UNKNOWN;
	}





	/**
	 * Sends the Google Cloud Messaging Registration ID to the Directory Service
	 */
	protected boolean sendGCMRegistrationIdToLdap() {
		boolean isOK = false;
		// The token is taken from the shared login singleton and may be stale; the server then
		// rejects it with InvalidTokenException, which is handled below.
		String token = MiddlewareServicesLoginProvider.getInstance().getToken();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		String pld = prefs.getString(mContext.getString(R.string.settings_tag_device_id), "");
		String registrationId = prefs.getString(mContext.getString(R.string.settings_tag_registration_id), "");

		// An empty registration id skips the server call and returns false; the null test guards
		// the equals call.
		if (registrationId != null && (!registrationId.equals(""))) {

			IDirectoryServiceInterface directoryServiceInterface = initDirectoryServiceInterface();
			if (directoryServiceInterface == null)
				return isOK;

			try {
				// A false result from the server raises notification 13 instead of an exception.
				isOK = directoryServiceInterface.registerGoogleCloudID( token, pld, registrationId);

				if (!isOK)
				{
					Log.e(LOG_TAG, "GCM RegistrationId " + registrationId + " failed to be saved on Middleware");
					String message = mContext.getString(R.string.notification_gcm_registration_id_registration_failed_notification);
					String title = mContext.getString(R.string.notification_gcm_registration_id_registration_failed_title);
					String details = mContext.getString(R.string.notification_gcm_registration_id_registration_failed_details);
					// Notify failed registration to middleWare in notification-bar
					new Notifications(mContext).setStatusBarNotificationMessage(13, message, title, details, false);
				}

			} catch (InvalidTokenException e) {
				// An expired token triggers a new login, but the registration is not sent again
				// within this call.
				Log.w(LOG_TAG, "InvalidTokenException, login again to get new token");
				LoginHelper.loginWithLastUserAfterResetAndBroadcastStatus(
								mContext,
								false
				);

			} catch (InsufficientCredentialsException e) {
				Log.e(LOG_TAG,
						String.format("InsufficientCredentialsException user %s profile should be changed",
								MiddlewareServicesLoginProvider.getInstance().getCurrentUser()));
				new Notifications(mContext).setStatusBarNotificationInvalidCredentials();
			} catch (UnsupportedEncodingException e) {
				Log.e(LOG_TAG, String.format("Exception in sendRegistrationIdToLdap: %s", Log.getStackTraceString(e)));
			} catch (SSLException e) {
				Log.e(LOG_TAG, "SSLException in sendRegistrationIdToLdap " + Log.getStackTraceString(e));

				// Use handler to display a view warning from a non UI thread
				mHandler.post(new MakeToast(mContext, mContext.getString(R.string.error_ssl), true));
			}
		}
		else
			Log.i(LOG_TAG, "GCM registration ID not found in preferences");
		// The result is true only when the server accepted the registration id.
		return isOK;
	}

	//==============================================================================================
	// DirectoryService Api handler and wrapper
	//==============================================================================================

	public static DirectoryServiceAPI buildDirectoryServiceAPI(Context context) {
		// A temporary instance built only from the context supplies the Retrofit adapter from
		// which the API proxy is created.
		return (new LdapDirectoryServiceTools(context)).initRetrofitAdapter().create(DirectoryServiceAPI.class);
	}



}
