package lu.ixtevo.pssu.androidclient.utils;

import android.content.Intent;
import android.os.Bundle;

/**
 * Helper class to develop Activities whose parameters change dynamically
 * (for example passing parameters using an Extra in an Intent)
 */
public class ActivityParamsExchange {

	private static final String offlinePOI = "offlinePOI";
	
	/****************** Offline POI Parameter ******************/
	
	public static void setOfflinePOIParameter(Intent intent, boolean offlinePOI) {
		if (intent != null)  {
			intent.putExtra(ActivityParamsExchange.offlinePOI, offlinePOI);
		}
	}
	
	/**
	 * A saved instance state takes precedence: when it is present the intent is never read. False
	 * is returned when neither source holds the flag.
	 */
	public static boolean getOfflinePOIParameter(Bundle savedInstanceState, Intent intent) {
		if (savedInstanceState != null) return savedInstanceState.getBoolean(ActivityParamsExchange.offlinePOI, false);
		else if (savedInstanceState == null && intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) return bundle.getBoolean(ActivityParamsExchange.offlinePOI, false);
		} 
		return false;
	}
	
}
