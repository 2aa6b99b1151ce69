package lu.ixtevo.pssu.androidclient.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import java.util.regex.Pattern;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.common.client.middleware.provider.autoconfig.ConnectionProfile;

/**
 * Simple class for managing settings configuration
 */
public class SettingsTools {

	private static final String LOG_TAG="SettingsTools";

	/**
	 * Default alpsar connection port for portal
	 */
	public static final int DEV_PROFILE_ETC_ALPSAR_PORT = 30003;
	/**
	 * Default UDP port
	 */
	public static final int DEV_PROFILE_ETC_UDP_PORT = 31000;
	/**
	 * Default host name for connections
	 */
	public static final String DEV_PROFILE_ETC = "host-three.example";
	/**
	 * Default host name for connections
	 */
	public static final String DEV_PROFILE_ETC_API = "http://host-four.example";

	
	/**
	 * Default UDP port
	 */
	public static final int DEV_PROFILE_GENERIC_UDP_PORT = 30003;
	/**
	 * Default host name for connections
	 */
	public static final String DEV_PROFILE_GENERIC = "host-five.example";
	/**
	 * Default host name for connections
	 */
	public static final String DEV_PROFILE_GENERIC_API = "http://host-six.example";

	
	
	/**
	 * Default host name for connections
	 */
	public static final String DEV_PROFILE_ALPSAR = "host-one.example";
	/**
	 * Default host name for connections
	 */
	public static final String DEV_PROFILE_ALPSAR_API = "http://host-two.example";
	
	/**
	 * The preference holds "0", "1" or another string. A missing value defaults to "0" (degrees),
	 * and any value other than "0" or "1" selects degrees-minutes-seconds.
	 */
	public static CoordinatesConverter.CoordinatesDisplayFormat getCoordinatesDisplayFormat(Context context){
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String pref = prefs.getString(context.getString(R.string.settings_tag_pref_degree_min_sec), "0");
		if (pref.equals("0")) return CoordinatesConverter.CoordinatesDisplayFormat.DEGREE;
		else if (pref.equals("1"))return CoordinatesConverter.CoordinatesDisplayFormat.DEGREE_MINUTE;
		else return CoordinatesConverter.CoordinatesDisplayFormat.DEGREE_MINUTE_SECONDS;

	}
	public static String filterUrlPrefixes(String url){
		url=url.replaceFirst("https://", "");
		url=url.replaceFirst("http://", "");
		url=url.replaceFirst("https:/", "");
		url=url.replaceFirst("http:/", "");

		return url;
	}
	
	/**
	 * Checks the format of hosts.
	 * Valid hosts are domain name or IPv4 address
	 * @param host
	 * @return
	 */
	public static boolean validateHostFormat(String host){
			
		// The domain pattern allows all-digit labels, so any dotted-number string already passes
		// here before the IPv4 check runs.
		if(validateDomainFormat(host))return true;
		if(validateIpFormat(host))return true;
		
		return false;
	}
	
	public static boolean validateDomainFormat(String hex){
		// Labels are letters and digits with hyphens only inside, separated by single dots. There
		// is no trailing dot and no length limit, and an empty string fails.
		String domain_regex="^(([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]*[a-zA-Z0-9])\\.)*([A-Za-z0-9]|[A-Za-z0-9][A-Za-z0-9\\-]*[A-Za-z0-9])$";
		return validate(hex,domain_regex);
	}
	public static boolean validateIpFormat(String hex){
		String ip_regex="^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$";
		return validate(hex,ip_regex);		
	}
	
	private static boolean validate(String address, String pattern){	
		return Pattern.compile(pattern).matcher(address).matches();
	}
		
	public static boolean checkSettings(Context context){
		return checkSettings(context, null);
	}
	
	/**
	 * Checks if the needed settings for core connection service are correctly set. The needed settings are:
	 * <ul>
	 * <li> device ID
	 * <li> Host for connections
	 * <li> Connection port working with provided credentials
	 * </ul>
	 * <b>Warning : Notifications errors are always sent to user through the view handler if set in params
	 * so this method cannot be used for a test
	 * @param context
	 * @param notification_handler : Runnable for notification errors to user
	 * @return true if settings are sufficient
	 */
	public static boolean checkSettings(Context context, Handler notification_handler ){

		// All checks run even after a failure, so every missing setting gets its own log line and
		// toast.
		boolean errors=false;

		SharedPreferences prefs = PreferenceManager
		.getDefaultSharedPreferences(context);

		//DEVICE ID ?
		String device_id = prefs.getString(context.getString(R.string.settings_tag_device_id),"");
		// The default "" covers a missing key, and the null check covers a stored null.
		if(device_id==null || device_id.length()<=0){
			Log.e(LOG_TAG, "device ID is not configured in settings");
			if(notification_handler!=null)
				notification_handler.post(new MakeToast(context,context.getString(R.string.error_settings_device_id_not_configured)));
			errors=true;
		}		

		//HOST TO CONNECT TO: http or alpsar connections ?
		String host_to_connect = prefs.getString(context.getString(R.string.settings_tag_mw_host), "");
		if(host_to_connect == null || host_to_connect.length()<=0){			
			Log.e(LOG_TAG, "host is null in settings, impossible to connect" );
			if(notification_handler!=null)
				notification_handler.post(new MakeToast(context,context.getString(R.string.error_settings_host_not_configured)));
			errors=true;
		}else
			migrateGlobalepicHostToEmergency(context, prefs, host_to_connect);

		
		//UDP PORT for GPS
		int port=-1;
		try{
			// A missing or non-numeric value leaves -1 and counts as not configured. Zero and
			// other negative numbers pass.
			port = Integer.parseInt(prefs.getString(context.getString(R.string.settings_tag_mw_udp_port),"-1"));
		}catch(Exception e){
			Log.w(LOG_TAG, "Exception when getting udpServerPort: "+e);				
		}
		if( port==-1){
			Log.e(LOG_TAG, "UDP port is not configured in settings, impossible to connect" );
			if(notification_handler!=null)
				notification_handler.post(new MakeToast(context,context.getString(R.string.error_settings_GPS_UDP_port_not_configured)));
			errors=true;
		}
		
		return !errors;

	}

	private static void migrateGlobalepicHostToEmergency(Context context, SharedPreferences prefs, String host_to_connect) {
		// Matches the old domain anywhere in the host, and replace() swaps every occurrence.
		if(host_to_connect.contains(".old-domain.example")){
			Log.i(LOG_TAG, String.format("Replace %s by %s in host %s",".old-domain.example", ".new-domain.example", host_to_connect));
			
			host_to_connect = host_to_connect.replace(".old-domain.example", ".new-domain.example");
			
			SharedPreferences.Editor editor = prefs.edit();
			
			editor.putString(context.getString(R.string.settings_tag_mw_host), host_to_connect);
			
			Log.i(LOG_TAG, String.format("new connection host %s", host_to_connect));
			// commit() writes synchronously, so the rewritten host is seen by reads right after
			// this call.
			editor.commit();
		}
		
	}

	/**
	 * Overwrites the connection settings with the profile's values and marks them as not custom.
	 */
	public static void setSettingsWithConnectionProfile(Context ctx,ConnectionProfile profile){

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(ctx.getString(R.string.settings_tag_connection_profile_custom),false);		
		editor.putString(ctx.getString(R.string.settings_tag_connection_profile_id),profile.getId());
		editor.putString(ctx.getString(R.string.settings_tag_connection_profile_display_name),profile.getDisplayName());
		editor.putString(ctx.getString(R.string.settings_tag_connection_profile_description),profile.getDescription());
			
		//HOST TO CONNECT TO : only the host, not the port
		editor.putString(ctx.getString(R.string.settings_tag_mw_host),profile.getParameters().getConnectionHost());		

		//CONNECTION MODE
		switch(profile.getParameters().getAuthenticationMode()){
		case HTTP :
			editor.putString(ctx.getString(R.string.settings_tag_mw_http_https_authentication_mode),ctx.getString(R.string.settings_http_https_authentication_mode_http));
			break;
		// Every authentication mode other than HTTP is stored as HTTPS.
		default :
			editor.putString(ctx.getString(R.string.settings_tag_mw_http_https_authentication_mode),ctx.getString(R.string.settings_http_https_authentication_mode_https));
			break;
		}

		//UDP PORT for GPS
		editor.putString(ctx.getString(R.string.settings_tag_mw_udp_port),Integer.toString(profile.getParameters().getUdpLocalisationPort()));
		
		
		//DEVICE ID ?		
		editor.putBoolean(ctx.getString(R.string.settings_tag_use_android_id),profile.getParameters().isUseOfDeviceID());

		// Must commit first: the device ID step reads the use-android-id flag from these
		// preferences, and uncommitted edits are not visible to reads.
		editor.commit();
		if(profile.getParameters().isUseOfDeviceID()){
			setDeviceIdWithAndroidIdIfNeeded(ctx, prefs);
		}

	}
	
	/**
	 * Returns the system ANDROID_ID, not the device ID stored in the settings.
	 */
	public static String getDeviceId(Context ctx){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return Settings.Secure.getString(ctx.getContentResolver(),Settings.Secure.ANDROID_ID);
	}
	
	public static void setDeviceIdWithAndroidIdIfNeeded(Context ctx){
		setDeviceIdWithAndroidIdIfNeeded(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));
	}

	public static void setDeviceIdWithAndroidIdIfNeeded(Context ctx, SharedPreferences prefs){
		// A missing flag defaults to true. When the flag is set, any device ID entered by hand is
		// replaced by the ANDROID_ID.
		if(prefs.getBoolean(ctx.getString(R.string.settings_tag_use_android_id),true)){
			SharedPreferences.Editor editor = prefs.edit();
			String android_id = Settings.Secure.getString(ctx.getContentResolver(),Settings.Secure.ANDROID_ID);
			Log.i(LOG_TAG , String.format("Set devide ID in settings using its android ID %s", android_id));
			editor.putString(ctx.getString(R.string.settings_tag_device_id), android_id);
			editor.commit();
		}
	}

}
