package lu.ixtevo.pssu.androidclient.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;
import android.util.Log;

import java.util.Date;
import java.util.Iterator;

import lu.ixtevo.pssu.androidclient.R;

public class LocationTools {

	private static final String LOG_TAG = "LocationTools";
	
	public final static String DISTANCE_PRECISION_DEF_VALUE = "500"; // m
	
	public final static String TIME_PRECISION_DEF_VALUE = "2700"; // Seconds
	
	/**
	 * This method obtains the number of the used GPS satellites.
	 * 
	 * It is always safe to call this method, no errors are raised in case the locationManager is null. 
	 * In case of errors 0 is returned.
	 * 
	 * @param locationManager
	 * @return The number of used gps satellites.
	 * 
	 */
	public static int retrieveNumberOfGPSSatellites( LocationManager locationManager ) {
		// Only satellites returned by getSatellites() that are used in the current fix are counted.
		// Returns 0 for a null manager or on any exception.
		int usedSatellites = 0; 
		try {
			if (locationManager != null) {
				GpsStatus gpsStatus = locationManager.getGpsStatus(null);
				
				// Check number of GPS satellites
				Iterable<GpsSatellite> sats = gpsStatus.getSatellites();
				Iterator<GpsSatellite> satsInterator = sats.iterator();
		        while( satsInterator.hasNext() ) {
		        	if ( satsInterator.next().usedInFix() )
		        		usedSatellites += 1;
		        }
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "Error retrieving number of gps satellites: "+Log.getStackTraceString(e) );
		}
		return usedSatellites;
	}
	
	/**
	 * This method intends to correct wrong location timestamps that do not match the current timestamp; 
	 * The location timestamp is corrected ONLY in case it is ahead of the current one by too much.
	 * 
	 * @param location
	 * @param time
	 */
	public static void correctWrongLocationTime( Location location, Date time ) {
		// Only timestamps more than 23 h ahead of time are replaced; those behind it are left
		// alone. 82,800,000 ms fits in an int.
		int delta = 23*60*60*1000; // 23 hours in ms
		if ( location != null && time != null && ( location.getTime() - time.getTime() > delta ) ) {
			Log.i(LOG_TAG, String.format("Correcting location date %s (time=%s) that do not match with current date %s (time=%s)", 
					DateFormat.format("dd/MM/yy kk:mm:ss", location.getTime()), location.getTime(),
					DateFormat.format("dd/MM/yy kk:mm:ss", time.getTime()), time.getTime() ) );
			location.setTime( time.getTime() );
		}
	}
	
	/**
	 * Checks whether enough time passed between the two location times; besides it returns TRUE in case
	 * currentBestLocation is "NULL".
	 * 
	 * @param location
	 * @param currentBestLocation
	 * @return
	 */
	private static final int MINIMUM_TIME_BETWEEN_LOCATIONS_SENT = 1000; // Millisecond
	/**
	 * A location older than currentBestLocation gives a negative difference and returns false.
	 * Example: 1500 ms against 1000 ms is 500 < 1000, so false.
	 */
	public static boolean isEnoughTimeSpent ( @NonNull Location location, Location currentBestLocation ) {
		
		boolean result = true;
		if ( currentBestLocation != null ) {
			if ( location.getTime() - currentBestLocation.getTime() < MINIMUM_TIME_BETWEEN_LOCATIONS_SENT ) 
				result =false; 
		}
		return result;
	}
	
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	/** Determines whether one Location reading is better than the current Location fix
	  * @param location  The new Location that you want to evaluate
	  * @param currentBestLocation  The current Location fix, to which you want to compare the new one
	  */
	public static boolean isBetterLocation( @NonNull Location location, Location currentBestLocation) {
		
	    boolean result = true;
	    
	    // A location more than 120,000 ms newer is accepted from any provider. Otherwise,
	    // including when currentBestLocation is null, only the "gps" provider passes, compared
	    // case-insensitively.
	    boolean isSignificantlyNewer = ( currentBestLocation != null && ( location.getTime() - currentBestLocation.getTime() ) > TWO_MINUTES );
		if ( isSignificantlyNewer ) {
			Log.i(LOG_TAG, ">>> trace is significantly new, so it will be saved");
		} 
		else if ( !( "gps".toLowerCase().equals( location.getProvider().toLowerCase() ) ) ) { 
			// Only locations coming from the GPS provider are accepted here
			Log.i(LOG_TAG, ">>> trace ignored - provider: "+location.getProvider());
			result = false;
		}
		else {
			Log.i(LOG_TAG, ">>> gps trace found");
		}

		return result;
	}
	
	/** Checks whether two providers are the same */
	private static boolean isSameProvider(String provider1, String provider2) {
	    // Two null providers count as the same.
	    if (provider1 == null) return provider2 == null;
	    else return provider1.equals(provider2);
	}
	
	/**
	 * This method checks if the provided Trace time is within the configured
	 * time precision of the current elapsed real time.
	 * 
	 * @param context 
	 * @param traceTime Device elapsed realtime in milliseconds when the created.
	 * @return TRUE if time difference is less than the locationFixPrecision
	 */
	public static boolean isLocationNew( Context context, long traceTime ) {
		// traceTime must come from the elapsedRealtime clock, not wall time. The preference is
		// stored as text in seconds, default 2700 (2,700,000 ms); a non-numeric value throws
		// NumberFormatException.
		long fixTime = SystemClock.elapsedRealtime();
		int timePrecision = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
					.getString( context.getString(R.string.settings_tag_gps_time_precision_s), TIME_PRECISION_DEF_VALUE ));
		long delta = fixTime - traceTime; // In milliseconds
		return ( delta < timePrecision * 1000 );
	}
	
	/**
	 * This method checks if the provided location's elapsed real time is within the configured
	 * time precision of the current elapsed real time.
	 * Compatible from API 17.
	 * 
	 * @param context 
	 * @param location
	 * @return TRUE if time difference is less than the locationFixPrecision
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static boolean isLocationNew( Context context, Location location ) {
		// Nanoseconds divided by 1,000,000 give milliseconds on the same clock as
		// elapsedRealtime().
		return isLocationNew( context, location.getElapsedRealtimeNanos() / (long)1000000 );
	}
	
}
