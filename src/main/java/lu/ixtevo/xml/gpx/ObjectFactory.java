/*
 * Static factory for the GPX model types, where each call returns a new, empty instance, plus
 * conversion between Date and the UTC timestamp strings GPX uses. Formatting always writes
 * milliseconds, while parsing accepts timestamps with or without them. Both conversions log
 * failures and return null instead of throwing, so callers must check the result.
 */
package lu.ixtevo.xml.gpx;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public
class ObjectFactory
{
    // Constants
    private static final String LOG_TAG              = "ObjectFactory";
    /**
     * The trailing Z is a quoted literal, not a zone pattern. The UTC time zone set on each
     * formatter is what makes the values UTC, and an input with a numeric offset instead of Z does
     * not parse.
     */
    private static final String XML_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String XML_DATE_TIME_FORMAT_NO_MILLIS = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    // Methods
    public static
    GpxType createGpxType()
    {
        return new GpxType();
    }


    public static
    PtsegType createPtsegType()
    {
        return new PtsegType();
    }


    public static
    ExtensionsType createExtensionsType()
    {
        return new ExtensionsType();
    }


    public static
    RteType createRteType()
    {
        return new RteType();
    }

    
    public static
    PersonType createPersonType()
    {
        return new PersonType();
    }

    
    public static
    EmailType createEmailType()
    {
        return new EmailType();
    }

    
    public static
    LinkType createLinkType()
    {
        return new LinkType();
    }

    
    public static
    TrksegType createTrksegType()
    {
        return new TrksegType();
    }

    
    public static
    MetadataType createMetadataType()
    {
        return new MetadataType();
    }

    
    public static
    CopyrightType createCopyrightType()
    {
        return new CopyrightType();
    }

    
    public static
    TrkType createTrkType()
    {
        return new TrkType();
    }

    
    public static
    BoundsType createBoundsType()
    {
        return new BoundsType();
    }

    
    public static
    WptType createWptType()
    {
        return new WptType();
    }


    public static
    PtType createPtType()
    {
        return new PtType();
    }


    public static String convertDateToXmlTimeString(Date date){
        String res = null;
        try
        {
            // A new SimpleDateFormat is created per call because that class is not thread-safe and
            // these methods are static.
            SimpleDateFormat sdf = new SimpleDateFormat(XML_DATE_TIME_FORMAT);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // A Date 1500 ms past a whole UTC second is written with the fraction .500.
            res = sdf.format(date);
        }
        catch (Exception e)
        {
            Log.w(LOG_TAG, "Exception creating XML time formated string: " + Log.getStackTraceString(e));
        }
        return res;
    }


    /* Convert xmlTimeString to java standard Date */
    public static Date convertXmlTimeStringToDate(String xmlDateString){
        Date res = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(XML_DATE_TIME_FORMAT);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // A string ending in :07.250Z parses here. One ending in :07Z throws ParseException
            // and falls through to the second format below.
            res = sdf.parse(xmlDateString);
        }catch (ParseException pe) {
            // no millis seconds case
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(XML_DATE_TIME_FORMAT_NO_MILLIS);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                res = sdf.parse(xmlDateString);
            } catch (Exception e) {
                // If both formats fail, res stays null.
                Log.w(LOG_TAG, "Exception creating Date from formated string: " + Log.getStackTraceString(e));
            }
        }
        catch (Exception e)
        {
            // Exceptions other than ParseException skip the retry and also yield null.
            Log.w(LOG_TAG, "Exception creating Date from formated string: " + Log.getStackTraceString(e));
        }
        return res;
    }

}
