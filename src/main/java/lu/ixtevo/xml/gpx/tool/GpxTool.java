/*
 * Converts between GPX documents and Android Location objects, and parses GPX from an XML string
 * with Simple XML. Only track points are turned into Locations; top-level waypoints are counted by
 * countGpxWpt but not converted. waypointToLocation and convertLocationToWaypoint work as a pair.
 * Accuracy travels as a Float in the first extension slot, and the provider name goes into the
 * waypoint's src.
 */
package lu.ixtevo.xml.gpx.tool;

import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.util.Log;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import lu.ixtevo.xml.gpx.ExtensionsType;
import lu.ixtevo.xml.gpx.GpxType;
import lu.ixtevo.xml.gpx.ObjectFactory;
import lu.ixtevo.xml.gpx.TrkType;
import lu.ixtevo.xml.gpx.TrksegType;
import lu.ixtevo.xml.gpx.WptType;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class GpxTool
{
    // Constants
    private static final String LOG_TAG = "GpxTool";

    // Static functions
    public static
    int countGpxWpt(GpxType gpx)
    {
        // Counts top-level waypoints plus every track point in every segment, but not route
        // points, and gpx must be non-null. For example, 2 waypoints and one track with segments
        // of 3 and 4 points give 9.
        int count = gpx.getWpt().size();
        if (gpx.getTrk().size() > 0)
        {
            for (TrkType trk : gpx.getTrk())
            {
                for (TrksegType seg : trk.getTrkseg())
                {
                    count+= seg.getTrkpt().size();
                }
            }
        }
        return count;
    }

    public static
    GpxType readGpxString(String xmlGpxString)
    {
        try
        {
            Serializer persister = new Persister();
            // Returns null on any parse failure, and the whole input string is written to the
            // error log.
            GpxType gpx = persister.read(GpxType.class, xmlGpxString);
            return gpx;
        } catch (Exception e)
        {
            Log.e(LOG_TAG, String.format("Exception in readGpxString %s: %s", xmlGpxString, Log.getStackTraceString(e)));
        }
        return null;
    }

    public static
    List<Location> convertGpxToLocation(GpxType gpx)
    {
        List<Location> locList = new ArrayList<>();

        // A null document or one without tracks yields an empty list, never null.
        if ((gpx != null) && (gpx.getTrk().size() > 0))
        {
            // Parse nodes
            for (TrkType trackList : gpx.getTrk())
            {
                for (TrksegType trackSegs : trackList.getTrkseg())
                {
                    // Locations come out in document order: track by track, then segment by
                    // segment.
                    for(WptType wp: trackSegs.getTrkpt()){
                        Location loc = waypointToLocation(wp);
                        locList.add(loc);
                    }
                }
            }
        }

        return locList;
    }

    /*
     * The accuracy is stored as a Float in the first entry of the waypoint extensions.
     */
    public static
    Location waypointToLocation(WptType wp){
        // The provider name is always the fixed string manual, not the waypoint's src.
        Location loc = new Location("manual");
        // Latitude and longitude must be present, since they are unboxed without a null check.
        loc.setLatitude(wp.getLat().doubleValue());
        loc.setLongitude(wp.getLon().doubleValue());

        if (wp.getGeoidheight() != null){
            // Altitude is taken from geoidheight and bearing from magvar, and each is left unset
            // when absent.
            loc.setAltitude(wp.getGeoidheight().doubleValue());
        }

        if (wp.getMagvar() != null){
            loc.setBearing(wp.getMagvar().floatValue());
        }

        // The time string must be in one of the two formats ObjectFactory parses, because the
        // returned Date is used without a null check.
        if (wp.getTime() != null){
            // convert string to date and back to time stamp for a Location object
            loc.setTime( ObjectFactory.convertXmlTimeStringToDate(wp.getTime()).getTime());
        }

        // The first extension entry is cast to Float, so it must hold a Float like the one
        // convertLocationToWaypoint stores.
        if (wp.getExtensions()!=null && wp.getExtensions().getAny().size() > 0)
            loc.setAccuracy((Float) wp.getExtensions().getAny().get(0));

        return loc;
    }

    @NonNull
    public static
    WptType convertLocationToWaypoint(Location loc, int numSat)
    {
        WptType wp = convertLocationToWaypoint(loc);

        // The satellite count is recorded only for the GPS provider; numSat is ignored for any
        // other provider.
        if (LocationManager.GPS_PROVIDER.equals( loc.getProvider() ) ){
            wp.setSat(BigInteger.valueOf(numSat));
        }
        return wp;
    }

    @NonNull
    public static
    WptType convertLocationToWaypoint(Location loc)
    {
        // Latitude, longitude, altitude, bearing and time are passed to the WptType constructor in
        // that order.
        WptType wp = new WptType(loc.getLatitude(), loc.getLongitude(), loc.getAltitude(), loc.getBearing(), loc.getTime());
        wp.setSrc(loc.getProvider());

        ExtensionsType ext = new ExtensionsType();

        // The accuracy is boxed as a Float into slot 0, the slot waypointToLocation reads back as
        // accuracy.
        ext.getAny().add(Float.valueOf(loc.getAccuracy()));
        wp.setExtensions(ext);

        return wp;
    }
}
