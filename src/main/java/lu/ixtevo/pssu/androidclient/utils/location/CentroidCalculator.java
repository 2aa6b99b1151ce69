package lu.ixtevo.pssu.androidclient.utils.location;

import android.location.Location;

import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;

/**
 * Returns the plain mean of the vertices rather than an area-weighted centroid, so adding vertices
 * along one edge pulls the result toward that edge.
 */
public class CentroidCalculator {

    /**
     * Calculates the centroid of an arbitrary polygon defined by an array of coordinate pairs.
     *
     * @param coordinates Array of coordinate pairs, even indexes are latitude (array[0] is
     *                    lat[0]), odd indexes are longitude (array[1] is lon[0])
     * @return Centroid float array where 1st element is latitude (1st element) and 2nd is
     * longitude (2nd element)
     */
    public static float[] calculateCentroidOfPolygon(float[] coordinates) {
        float[] centroid = {0.0f, 0.0f};

        // The array length must be even; an odd length makes coordinates[i + 1] throw
        // ArrayIndexOutOfBoundsException on the last pair.
        for (int i = 0; i < coordinates.length; i += 2) {
            centroid[0] += coordinates[i];
            centroid[1] += coordinates[i + 1];
        }

        // An empty array gives totalPoints 0, and 0.0f / 0 yields NaN for both coordinates rather
        // than throwing.
        int totalPoints = coordinates.length / 2;
        centroid[0] = centroid[0] / totalPoints;
        centroid[1] = centroid[1] / totalPoints;

        return centroid;
    }

    /**
     * Calculates the centroid of an arbitrary polygon defined by a list of coordinate pairs.
     *
     * @param coordinates List of coordinate pairs (lat/lon), implemented in GPS Location
     * @return A lat/lon pair that is the centroid of the polygon, implemented in GPS Location
     */
    public static Location calculateCentroidOfGPSPolygon(List<Location> coordinates) {
        Location centroid = new Location("calculated");
        // The double coordinates are narrowed to float by the compound +=, so sums carry only
        // about seven significant digits.
        float[] sum = {0.0f, 0.0f};
        for (Location l : coordinates) {
            sum[0] += l.getLatitude();
            sum[1] += l.getLongitude();
        }

        // An empty list divides 0.0f by 0, so the result's latitude and longitude are NaN.
        centroid.setLatitude(sum[0] / coordinates.size());
        centroid.setLongitude(sum[1] / coordinates.size());

        return centroid;
    }

    /**
     * Calculates the centroid of an arbitrary polygon defined by a list of coordinate pairs.
     *
     * @param coordinates List of coordinate pairs (lat/lon), implemented in OSM GeoPoint
     * @return A lat/lon pair that is the centroid of the polygon, implemented in OSM GeoPoint
     * class
     */
    public static IGeoPoint calculateCentroidOfGeopointPolygon(List<IGeoPoint> coordinates) {
        float[] sum = {0.0f, 0.0f};
        for (IGeoPoint l : coordinates) {
            sum[0] += l.getLatitude();
            sum[1] += l.getLongitude();
        }

        // As above, an empty list produces a GeoPoint with NaN coordinates.
        return new GeoPoint(sum[0] / coordinates.size(), sum[1] / coordinates.size());
    }

}
