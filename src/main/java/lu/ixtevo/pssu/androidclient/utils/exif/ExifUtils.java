package lu.ixtevo.pssu.androidclient.utils.exif;

import android.location.Location;
import android.media.ExifInterface;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utility class for writing Exif data into a file.
 */
public class ExifUtils {
    private static final String LOG_TAG = "ExifUtils";
    /**
     * Colons separate the date parts, as the Exif date-time tag expects.
     */
    private static final String DATETIME_FORMAT_EXIF = "yyyy:MM:dd kk:mm:ss";
    private static final String DATE_FORMAT_GPS_EXIF = "yyyy:MM:dd";
    private static final String TIME_FORMAT_GPS_EXIF = "kk:mm:ss";

    /**
     * @param coord
     *            The raw geographical coordinate (either latitude or longitude)
     * @return The string representation, in Exif format (degrees/minutes/seconds as rationals), of the given raw
     *         geographical coordinate, or null if the seconds could not be parsed.
     */
    @Deprecated
    public static String convertLocationValueToExifFormat(double coord) {
        // convert the latitude value to degrees minutes seconds
        String[] coordSplitValues = Location.convert(coord, Location.FORMAT_SECONDS).split(":", 3);

        // Parse the seconds with the default locale, as produced by Location.convert
        NumberFormat numFmt = NumberFormat.getInstance(Locale.getDefault());

        // Stays null when the seconds cannot be parsed, so callers must handle a null result.
        String resultStr = null;

        try {
            // Extract the seconds field from position
            double v3 = numFmt.parse(coordSplitValues[2]).doubleValue();

            resultStr = coordSplitValues[0] + "/1," + coordSplitValues[1] + "/1," + v3 * 100000 + "/100000";
        }
        catch (ParseException e) {
            Log.w(LOG_TAG, "Exception in convertLocationToExif during location seconds parsing" + Log.getStackTraceString(e));
        }

        return resultStr;
    }

    /**
     * Returns degrees, minutes and seconds of the absolute value as three Exif rationals. For
     * example, 6.125 gives "6:7:30", which becomes "6/1,7/1,3000000/100000". The sign is dropped,
     * so the caller must set the matching reference tag.
     */
    public static String convertLocationValueToExifFormatWithWorkaround(double coord) {
        // Exif stores the absolute value, the sign is given by the reference tag
        double absLat;
        // Zero and negative values both take the else branch; negating zero still gives a
        // magnitude of zero.
        if (coord > 0) {
            absLat = coord;
        }
        else {
            absLat = -coord;
        }
        // convert the latitude value to degrees minutes seconds
        String[] coordSplitValues = Location.convert(absLat, Location.FORMAT_SECONDS).split(":");
        Log.d(LOG_TAG, Arrays.toString(coordSplitValues));

        // Parse the seconds with the default locale, as produced by Location.convert
        NumberFormat numFmt = NumberFormat.getInstance(Locale.getDefault());
        double v3;
        // If the seconds cannot be parsed, only degrees and minutes are returned, as two rationals
        // instead of three.
        String resultStr = coordSplitValues[0] + "/1," + coordSplitValues[1] + "/1";

        try {
            // Extract the seconds field from position
            v3 = numFmt.parse(coordSplitValues[2]).doubleValue();
            Log.v(LOG_TAG, String.format("convertLocationValueToExifFormatWithWorkaround with SDK version %s", Build.VERSION.SDK_INT));
            // The seconds double value is multiply 100000 to prevent the precision loss due to integer
            // round during writing into exif file, it may occur a little error (+/- 0.00001)
            resultStr = coordSplitValues[0] + "/1," + coordSplitValues[1] + "/1," + ((int) (v3 * 100000)) + "/100000";
        }
        catch (ParseException e) {
            Log.w(LOG_TAG, "Exception in convertLocationValueToExifFormatWithWorkaround during location seconds parsing"
                    + Log.getStackTraceString(e));
        }

        Log.d(LOG_TAG, resultStr);
        return resultStr;
    }

    /**
     * Keeps only the integral part of a value in plain decimal notation, so 123.9 becomes "123/1".
     * No rounding is done.
     */
    public static String convertDoubleToRationalStr(double value) {
        String[] valueSplitStr = Double.toString(value).split("\\.");
        String resultStr = null;

        if (valueSplitStr.length > 0) {
            String[] integralSplitStr = valueSplitStr[0].split(",");
            if (integralSplitStr.length >= 1) {
                resultStr = integralSplitStr[0] + "/1";
            }
        }

        Log.d(LOG_TAG, resultStr);
        return resultStr;
    }

    /**
     * Writes geographical coordinates (latitude/longitude) as well as a date into the EXIF header of a given picture
     * path.
     * 
     * @param date
     *            The date used in the EXIF header
     * 
     * @param location
     *            The location used in the EXIF header
     * 
     * @param picturePath
     *            The path to the picture (JPEG) used to write exif headers
     * 
     * @param commentStr
     *            The user comment written in the EXIF header
     * 
     * @param portrait
     *            If true, the orientation is set to a 90 degrees rotation
     */
    public static void saveExif(Date date, Location location, String picturePath, String commentStr, boolean portrait) {
        ExifInterface exif;
        try {
            // Any IOException, including failing to open the file, is only logged. Since
            // saveAttributes is the last step, nothing is written to disk in that case.
            exif = new ExifInterface(picturePath);

            // Without a location, the existing GPS tags are left untouched.
            if (location != null) {
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE,
                        convertLocationValueToExifFormatWithWorkaround(location.getLatitude()));

                // The reference tag carries the sign that the converted value dropped. A latitude
                // of exactly zero is marked "S", which has no effect on a zero magnitude.
                if (location.getLatitude() > 0) {
                    exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
                }
                else {
                    exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "S");
                }

                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,
                        convertLocationValueToExifFormatWithWorkaround(location.getLongitude()));

                if (location.getLongitude() > 0) {
                    exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
                }
                else {
                    exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
                }

                // Altitude is stored as whole units with the fraction truncated. Exif reference 0
                // means above sea level and 1 means below.
                exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE,
                        convertDoubleToRationalStr(Math.abs(location.getAltitude())));

                if (location.getAltitude() >= 0) {
                    exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, "0");
                }
                else {
                    exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, "1");
                }
                // GPS time and date come from the fix time of the location, not from the date
                // parameter, expressed in UTC.
                Calendar gpsTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                gpsTime.setTimeInMillis(location.getTime());
                exif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP,
                        DateFormat.format(TIME_FORMAT_GPS_EXIF, gpsTime).toString());
                exif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP,
                        DateFormat.format(DATE_FORMAT_GPS_EXIF, gpsTime).toString());
            }

            // An existing date-time is kept; the date parameter is only used when the tag is
            // missing.
            if (exif.getAttribute(ExifInterface.TAG_DATETIME) == null) {
                String dateStr = DateFormat.format(DATETIME_FORMAT_EXIF, date).toString();
                exif.setAttribute(ExifInterface.TAG_DATETIME, dateStr);
            }

            // Portrait pictures are marked as rotated by 90 degrees
            if (portrait) {
                // Non-portrait pictures keep whatever orientation the file already has.
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
            }

            exif.setAttribute(ExifInterface.TAG_USER_COMMENT, commentStr);

            // The setAttribute calls only change the in-memory copy; nothing reaches the file
            // until this call.
            exif.saveAttributes();
        }
        catch (IOException e) {
            // Don't propagate this exception
            Log.w(LOG_TAG, "Exception in saveExif: " + Log.getStackTraceString(e));
        }
    }

}
