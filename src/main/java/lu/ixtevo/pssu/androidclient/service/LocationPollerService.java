package lu.ixtevo.pssu.androidclient.service;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import lu.ixtevo.pssu.common.geo.Point;
import lu.ixtevo.util.JSONRequester;

import org.json.JSONObject;

/**
 * Polls a JSON endpoint for one position. It returns null when offline, on any error, or when the
 * coordinates are out of range.
 */
public class LocationPollerService
{

	private static final String LATITUDE = "latitude";
	private static final String LONGITUDE = "longitude";
	private static final String TRACKED_OBJECT = "iss_position";
	private ConnectivityManager cm;
	public static final String TAG = "PollerService";
	
	//valid range for lat/long
	private static Double LOWER_LAT_LIMIT = -90D;
	private static Double UPPER_LAT_LIMIT = 90D;
	private static Double LOWER_LNG_LIMIT = -180D;
	private static Double UPPER_LNG_LIMIT = 180D;
		
	public LocationPollerService(ConnectivityManager connMgr) {
		this.cm = connMgr;
	}
	
	public Point getAssetLocationFromSource(String url){
		Point location = null;
		//check connectivity
		NetworkInfo info = cm.getActiveNetworkInfo();
		// "Connecting" counts as connected. A request that then fails is caught below.
		boolean isConnectedOK = (info != null && info.isConnectedOrConnecting());
		
		if(isConnectedOK){
		//poll for new location
			try{
			//get json response
				JSONObject geoCoords = JSONRequester.makeHttpRequest(url);
				
				//get the geocoords of the tracked object
				JSONObject objectGeoCoords = (JSONObject) geoCoords.get(TRACKED_OBJECT);
				
				//get the values
				double lat = objectGeoCoords.getDouble(LATITUDE);
				// getDouble throws when a key is missing or non-numeric. The catch below then
				// leaves location null.
				double lng = objectGeoCoords.getDouble(LONGITUDE);
				
				//verify whether the values are within the defined range
				boolean isValid = lat <= UPPER_LAT_LIMIT &&
								  lat >= LOWER_LAT_LIMIT &&
				                  lng >= LOWER_LNG_LIMIT &&
				                  lng <= UPPER_LNG_LIMIT;
				
				//in case they are, assign values to location
				if(isValid) {
					// The bounds are inclusive: for example, 90 and -180 are accepted, while 90.5
					// is rejected. NaN fails every comparison and is rejected too.
					location = new Point(lat, lng);
				} else {
					Log.e(TAG, "invalid latitude,longitude received");
				}
				
			} catch (Throwable t){
				// Catching Throwable means no failure escapes this method. The caller only ever
				// sees null.
				Log.e(TAG, "error fetching json", t);
			}
		}
		return location;
	}

}
