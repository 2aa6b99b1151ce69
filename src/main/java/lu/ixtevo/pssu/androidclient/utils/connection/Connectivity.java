package lu.ixtevo.pssu.androidclient.utils.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Checks of the active network before an upload. The network policy given to isDataAlowedToBeSent is
 * the value of one of the user_pref_upload_* list preferences: 0 = Wi-Fi only, 1 = Wi-Fi or a fast
 * mobile connection, 2 (the default) = any connection.
 */
public class Connectivity {

	private static final int NETWORK_POLICY_WIFI_ONLY = 0;
	private static final int NETWORK_POLICY_FAST_ONLY = 1;

	private static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivityManager.getActiveNetworkInfo();
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isConnectedFast(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info != null && info.isConnected() && isConnectionFast(info);
	}

	/**
	 * Every connection but a 2G mobile one counts as fast.
	 */
	private static boolean isConnectionFast(NetworkInfo info) {
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return true;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return false;
		default:
			return true;
		}
	}

	/**
	 * @param networkPolicy the user's upload network policy (see the class comment)
	 * @return true if connected through a network that the policy allows
	 */
	public static boolean isDataAlowedToBeSent(Context context, int networkPolicy) {
		NetworkInfo info = getNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return false;
		}
		switch (networkPolicy) {
		case NETWORK_POLICY_WIFI_ONLY:
			return info.getType() == ConnectivityManager.TYPE_WIFI;
		case NETWORK_POLICY_FAST_ONLY:
			return isConnectionFast(info);
		default:
			return true;
		}
	}
}
