/*
 * Turns one accelerometer reading and one magnetometer reading into azimuth, pitch and roll in
 * degrees.
 */
package lu.ixtevo.pssu.androidclient.utils;

import android.hardware.SensorManager;
import android.util.Log;

public class CompassTools
{
    private static final String LOG_TAG = "CompassTools";

    public static float[] calculateOrientation( float[] aValues, float[] mValues )
    {
        float[] values = new float[3];
        float[] R = new float[9];

        try {
	        // Missing input or input that is not exactly three values gives null instead of an
	        // array.
	        if ( aValues == null || aValues.length != 3 ) {
	        	Log.e(LOG_TAG, "Missing accelerometer input values");
	        	return null;
	        }
	        if ( mValues == null || mValues.length != 3 ) {
	        	Log.e(LOG_TAG, "Missing magnetic input values");
	        	return null;
	        }
	        // The inclination matrix is passed as null because it is not needed; getOrientation
	        // then fills azimuth, pitch and roll in radians.
	        SensorManager.getRotationMatrix( R, null, aValues, mValues );
	        SensorManager.getOrientation( R, values );
	        
	        // Convert to degrees
	        values[0] = (float) Math.toDegrees( values[0] );
	        values[1] = (float) Math.toDegrees( values[1] );
	        values[2] = (float) Math.toDegrees( values[2] );
	        
        } catch (Exception e) {
        	// On an exception the array is still returned with whatever it held at that point,
        	// zeros if nothing was computed yet.
        	Log.w( LOG_TAG, "Exception in calculateOrientation: "+Log.getStackTraceString(e) );
        }
        return values;
    }

}
