package lu.ixtevo.pssu.androidclient.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.activity.AuthenticatorActivity;
import lu.ixtevo.pssu.androidclient.activity.BaseActivity;
import lu.ixtevo.pssu.androidclient.authentication.AuthenticationResult;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.common.Settings;
import lu.ixtevo.pssu.androidclient.database.SurveyBlankDataSource;
import lu.ixtevo.pssu.androidclient.database.SurveyDataDataSource;
import lu.ixtevo.pssu.androidclient.database.UserStatusDataSource;
import lu.ixtevo.pssu.androidclient.dialog.LoginFailedDialogFragment;
import lu.ixtevo.pssu.androidclient.middleware.LdapDirectoryServiceTools;
import lu.ixtevo.pssu.androidclient.utils.connection.ConnectionWatcherTool;
import lu.ixtevo.pssu.androidclient.utils.file.FileTools;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.common.exception.AuthorizationException;

public class LoginHelper {

	private final static String LOG_TAG = "LoginHelper";
	
	/**
	 * Averts the change of state in the system and fires a broadcast.
	 *  
	 * @param context
	 */
	public static int loginWithLastUserAndBroadcastStatus( Context context, boolean showWarning ) {
		// Listeners are told only on result 1; results 0 and -1 send nothing.
		int result = loginWithLastUserUsingRegisteredAccounts( context, showWarning );
		if (result==1) sendBroadcastUserLoginStatusChange( context );
		return result;
	}
	
	public static int loginWithLastUserAfterResetAndBroadcastStatus( Context context, boolean showWarning ) {
		// Trigger logout and send broadcast
		MiddlewareServicesLoginProvider.getInstance().resetToken();
        sendBroadcastUserLoginStatusChange( context );
        int result = loginWithLastUserUsingRegisteredAccounts( context, showWarning );
        if (result==1) sendBroadcastUserLoginStatusChange( context );
		return result;
	}
	
	/**
	 * This method takes the Android Accounts list and performs the login using the last selected one if it is not the only one. 
	 * 
	 * @param context
	 * @return 
	 * 
	 * 1 	 = successful login
	 * 0 	 = no login done since no accounts are saved
	 * -1	 = error
	 */
	private static int loginWithLastUserUsingRegisteredAccounts( Context context, boolean showWarning ) {
		// With several accounts and none matching the current user, the result is the account
		// count (2 or more) and no login is done. Exceptions other than AuthorizationException
		// propagate to the caller.
		int result = -1;
		AccountManager am = AccountManager.get( context.getApplicationContext() );
		Account[] accounts = am.getAccountsByType( context.getString(R.string.settings_authenticator_account_type) );
		if ( accounts != null && accounts.length>0 ) {
			try {
				if ( accounts.length == 1 ) {
					// Log in with the only saved profile
					result = login( context, accounts[0].name, am.getPassword(accounts[0]) );
				} else if ( accounts.length > 1 ) {
					// Log in with the last used profile
					result = findLastUsedUserAndLogin( context, am, accounts );
				} 
			} catch (AuthorizationException e) {
				// The dialog is shown only when warnings are requested, an activity is visible,
				// and the context is an Activity. Otherwise a status-bar icon is set.
				if ( showWarning && MyApplicationState.isActivityVisible() && ( context instanceof Activity) ) {
					Activity activity = (Activity) context;
					LoginFailedDialogFragment dialog = LoginFailedDialogFragment.newInstance(activity);
					dialog.show( activity.getFragmentManager(), "DIALOG_FRAGMENT_LOGIN_FAILED_ID");
				}
				else (new Notifications(context)).setStatusBarLoginFailedIcon();
				result = -1;
			}
		} else result = 0; // no accounts
		return result;
	}
	
	/**
	 * Looks up for the last used profile and login to the server with it.
	 * If no matching account is found, no login is done.
	 * 
	 * @param context
	 * @return the login result, or the number of accounts if no account matches
	 * @throws AuthorizationException
	 */
	private static int findLastUsedUserAndLogin( Context context, AccountManager am, Account[] accounts ) throws AuthorizationException {
		for (Account a : accounts) {
	        // Accounts are matched by exact name against the login provider's current user.
	        if ( a.name.equals(MiddlewareServicesLoginProvider.getInstance().getCurrentUser()) ) {
	        	Log.d(LOG_TAG, String.format("Loging using last used user %s", MiddlewareServicesLoginProvider.getInstance().getCurrentUser()));
	    		return login( context, a.name, am.getPassword(a) );
	    	}
	    }
		return accounts.length;
	}
	
	/**
	 * Invokes the login on the directory service with the provided credentials
	 * 
	 * @param context
	 * @param username
	 * @param password
	 * @return -1 if login failed, 1 otherwise
	 */
	private static int login( Context context, String username, String password ) throws AuthorizationException {
		// Login on the server
		MiddlewareServicesLoginProvider.getInstance().resetToken();
		// The reset above runs before every attempt, whether or not the login then succeeds.
		if ( (new LdapDirectoryServiceTools( context )).onlineDirectoryServiceLogin( username, password ) ) {
    		Log.d(LOG_TAG, String.format("Login with user %s",username) + " successfull" );
    		return 1;
    	} else {
    		Log.w(LOG_TAG, String.format("Error logging with user %s",username) );
    		return -1;
    	}
	}
	
	/**
	 * Tries to use LDAP to authenticate the user, pinging the server first.
	 * 
	 * @param username
	 * @param password
	 * @param activity
	 * @param handler
	 */
	public static AuthenticationResult authenticateIfConnected( String username, String password, Activity activity, Handler handler ) {
		// Outcomes: no network gives NETWORK_DISCONNECTED without contacting the server. A failed
		// ping gives SERVER_UNREACHABLE, and a false login gives UNKNOWN_ERROR.
		// AuthorizationException maps to WRONG_USER_OR_PASSWORD, and the two SSL exceptions map to
		// their own results. Any other exception propagates.
		if ( ConnectionWatcherTool.isNetworkConnected(activity) ) {
			AuthenticationResult result = null;
			LdapDirectoryServiceTools tool = new LdapDirectoryServiceTools( activity, handler );
			
			// Try to ping the server before
    		try {
				if ( tool.ping() ) {
					try {
						if ( tool.onlineDirectoryServiceLogin(username, password) ) result = AuthenticationResult.SUCCESS;
			    		else result = AuthenticationResult.UNKNOWN_ERROR;
			    		
			    	} catch (AuthorizationException e1) { 
			    		result = AuthenticationResult.WRONG_USER_OR_PASSWORD;
			    	} 
				}
				else result = AuthenticationResult.SERVER_UNREACHABLE;
				
			} catch (SSLHandshakeException e1) {
    			Log.e("LoginHelper", "Server not present in trusted list, SSLHandshakeException" + Log.getStackTraceString(e1));
    			result = AuthenticationResult.SSL_HANDSHAKE_ERROR;
			} catch (SSLPeerUnverifiedException e1) {
				Log.e("LoginHelper", "Server not present in trusted list, SSLPeerUnverifiedException" + Log.getStackTraceString(e1));
				result =  AuthenticationResult.SSL_PEER_UNVERIFIED_ERROR;
			}  
    		
    		return result;
		} else return AuthenticationResult.NETWORK_DISCONNECTED;
	}
	
	/**
	 * Tries to use LDAP to authenticate the user by token, pinging the server first.
	 * 
	 * @param token
	 * @param activity
	 * @param handler
	 */
	public static AuthenticationResult authenticateByTokenIfConnected( String token, Activity activity, Handler handler ) {
		// Same mapping as the username variant. A rejected token is also reported as
		// WRONG_USER_OR_PASSWORD.
		if ( ConnectionWatcherTool.isNetworkConnected(activity) ) {
			AuthenticationResult result = null;
			LdapDirectoryServiceTools tool = new LdapDirectoryServiceTools( activity, handler );
			
			// Try to ping the server before
    		try {
				if ( tool.ping() ) {
					try {
						if ( tool.onlineDirectoryServiceLogin( token ) ) result = AuthenticationResult.SUCCESS;
			    		else result = AuthenticationResult.UNKNOWN_ERROR;
			    		
			    	} catch (AuthorizationException e1) { 
			    		result = AuthenticationResult.WRONG_USER_OR_PASSWORD;
			    	} 
				}
				else result = AuthenticationResult.SERVER_UNREACHABLE;
				
			} catch (SSLHandshakeException e1) {
    			Log.e("LoginHelper", "Server not present in trusted list, SSLHandshakeException" + Log.getStackTraceString(e1));
    			result = AuthenticationResult.SSL_HANDSHAKE_ERROR;
			} catch (SSLPeerUnverifiedException e1) {
				Log.e("LoginHelper", "Server not present in trusted list, SSLPeerUnverifiedException" + Log.getStackTraceString(e1));
				result =  AuthenticationResult.SSL_PEER_UNVERIFIED_ERROR;
			}  
    		
    		return result;
		} else return AuthenticationResult.NETWORK_DISCONNECTED;
	}
	
	/**
	 * Tries to use LDAP to obtain the user given the token, pinging the server first.
	 * 
	 * @param token
	 * @param activity
	 * @param handler
	 */
	public static String getUserByTokenIfConnected( String token, Activity activity, Handler handler ) {
		// Every failure returns null, whether disconnected, unreachable, rejected or SSL, so
		// callers cannot tell the causes apart.
		if ( ConnectionWatcherTool.isNetworkConnected(activity) ) {
			String result = null;
			LdapDirectoryServiceTools tool = new LdapDirectoryServiceTools( activity, handler );
			
			// Try to ping the server before
    		try {
				if ( tool.ping() ) {
					try {
						result = tool.getUserByToken( token );
			    	} catch (AuthorizationException e1) { 
			    		result = null;
			    	} 
				} else result = null;
			} catch (SSLHandshakeException e1) {
    			Log.e("LoginHelper", "Server not present in trusted list, SSLHandshakeException" + Log.getStackTraceString(e1));
    			result = null;
			} catch (SSLPeerUnverifiedException e1) {
				Log.e("LoginHelper", "Server not present in trusted list, SSLPeerUnverifiedException" + Log.getStackTraceString(e1));
				result =  null;
			}  
    		
    		return result;
		} else return null;
	}
	
	private static void sendBroadcastUserLoginStatusChange( Context context ) {
		Intent intent = new Intent( "lu.ixtevo.pssu.androidclient.receiver.loginstatus" );
		// A local broadcast reaches only receivers registered through LocalBroadcastManager in
		// this process.
		LocalBroadcastManager.getInstance( context ).sendBroadcast(intent);
	}
	
	public static void logout( BaseActivity baseActivity, Application application ) {
		logout( baseActivity, application, true );
	}
	
	/**
	 * Removes all cookies, and deletes application data, then closes the application.
	 * In case restart is FALSE the application is not restarted afterwards.
	 * 
	 * @param baseActivity 
	 * @param restart 
	 */
	public static void logout( BaseActivity baseActivity, Application application, Boolean restart ) {
		// Each cleanup step has its own try, so a failure in one still lets the later steps and
		// the restart run.
		Context context = baseActivity.getApplicationContext();
		
		// Settings clean
		try {
			// Reset the flag telling that the profile selection was shown
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(baseActivity);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(baseActivity.getString(R.string.settings_tag_profile_selection_shown_once), false);
			editor.commit();
		} catch (Exception e) { 
			Log.e(LOG_TAG, "Error commiting settings: "+Log.getStackTraceString(e) );
		}
    	
		// Clean Account Manager
		try {
			AccountManager am = AccountManager.get( context );
			// getAccountsByType() returns only this app's account type, and removal is requested
			// for each one. An account whose removal throws is
			// logged and skipped.
			Account[] deviceAccounts = am.getAccountsByType( context.getString(R.string.settings_authenticator_account_type) );
			for ( Account a : deviceAccounts ) {
				try {
					am.removeAccount( a, null, null );
				} catch (Exception e) { 
					Log.e(LOG_TAG, "Error removing account: "+Log.getStackTraceString(e) );
				}
			}
		} catch (Exception e) { 
			Log.e(LOG_TAG, "Error processing account: "+Log.getStackTraceString(e) );
		}
		
    	// Clean application data
		try {
			// This also removes this app's account type again, resets the token and sends the
			// logged-out broadcast.
			deleteApplicationData( context );
		} catch (Exception e) { 
			Log.e(LOG_TAG, "Error in deleteApplicationData "+Log.getStackTraceString(e) );
		}
		
    	// Close all the activities and exit the current one
		try {
			// finish() below still runs if finishAffinity throws.
			baseActivity.finishAffinity(); // Finish all activities, including this one
		} catch (Exception e) { 
			Log.e(LOG_TAG, "Error in finishAffinity: "+Log.getStackTraceString(e) );
		}
		
		try {
			// Just to make sure that everything is finished
		    baseActivity.finish();
		} catch (Exception e) { 
			Log.e(LOG_TAG, "Error in finish baseActivity: "+Log.getStackTraceString(e) );
		}
		
		// doRestart ends the process with System.exit, so nothing placed after this call would run
		// when it succeeds.
		if ( restart ) {
			doRestart(application);
		}
	}
	
	/**
	 * Restarts the Android App.
	 * 
	 * @param application
	 */
	public static void doRestart( Application application ) {
        try {
            Context context = application.getApplicationContext();
            //check if the context is given
            if ( context != null ) {
                //fetch the packagemanager so we can get the default launch activity 
                PackageManager pm = context.getPackageManager();
                if ( pm != null ) {
                    //check if we got the PackageManager
                    Intent mStartActivity = pm.getLaunchIntentForPackage( context.getPackageName() );
                    if ( mStartActivity != null ) {
                        //check if we got the Activity
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // A fixed request code with FLAG_CANCEL_CURRENT cancels any earlier
                        // pending restart intent and replaces it.
                        int mPendingIntentId = 223344;
                        PendingIntent mPendingIntent = PendingIntent.getActivity(
                        		context, mPendingIntentId, mStartActivity,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                        //fetch the PendingIntent with the mPendingIntentId
                        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        // The RTC alarm fires 100 ms later on the wall clock and does not wake the
                        // device. It must be set before System.exit, because it is what relaunches
                        // the app after the process dies.
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                        //create an Alarm just before the App closes which will restart the app after 100ms 
                        System.exit(0);
                        //finish the App
                    } else Log.e(LOG_TAG,"Was not able to restart application, mStartActivity null");
                } else Log.e(LOG_TAG,"Was not able to restart application, PM null");
            } else Log.e(LOG_TAG,"Was not able to restart application, Context null");
        } catch (Exception ex) {
        	// On any failure the app is not restarted and keeps running after the activities have
        	// finished.
        	Log.e(LOG_TAG,"Was not able to restart application");
        }
    }
	
	/**
	 * Deletes the application data and its accounts.
	 * 
	 * @param context
	 */
	public static void deleteApplicationData( Context context ) {
		// Remove cookies
		AuthenticatorActivity.removeCookies();
		
        // Android Cache
		File cacheDir = context.getCacheDir();
		FileTools.deleteDir( cacheDir );
        
		// Settings library
		Settings settings = new Settings( context );
		FileTools.deleteDir( settings.getApplicationDirectory(), settings.getMapelementsLibrariesDirAbsolutePath() );
		
		// Delete database data
		SurveyDataDataSource surveyDataDataSource = new SurveyDataDataSource( context );
		// All rows of the three local tables are removed through their data sources.
		surveyDataDataSource.deleteAll();
		SurveyBlankDataSource surveyDefinitionDataSource = new SurveyBlankDataSource( context );
		surveyDefinitionDataSource.deleteAll(); 
		UserStatusDataSource userStatusDataSource = new UserStatusDataSource( context );
		userStatusDataSource.deleteAll();
		
		// When logging out the account are removed
		deleteApplicationAccounts( context );
		// Trigger logout and send broadcast
		MiddlewareServicesLoginProvider.getInstance().resetToken();
        sendBroadcastUserLoginStatusChange( context );
	}

	/**
	 * Deletes the accounts using this application 
	 */
	private static void deleteApplicationAccounts ( Context context ) {
		// new Handler() binds to the calling thread's Looper and throws if that thread has none;
		// the removal callbacks run on that thread.
		android.os.Handler handler = new android.os.Handler();
		AccountManager am = AccountManager.get( context );
		Account[] accounts = am.getAccountsByType( context.getString(R.string.settings_authenticator_account_type) );
		for (Account account : accounts) {
			// Removal is asynchronous, and the callback logs without reading the future, so the
			// message appears whether or not the removal succeeded.
			am.removeAccount(account, new AccountManagerCallback<Boolean>() {
				
				@Override
				public void run(AccountManagerFuture<Boolean> future) {
					Log.i(LOG_TAG, "Account deleted");
				}
			}, handler);
		}
	}
    
}
