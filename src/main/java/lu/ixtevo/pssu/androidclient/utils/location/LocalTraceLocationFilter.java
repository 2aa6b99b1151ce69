/*
 * Drops position fixes that jump away from the rest of a trace. filterJumps copies the fixes and
 * sorts them by timestamp. For inputs of more than three fixes it keeps the first and last fixes,
 * and keeps each inner fix only when that fix is nearer to both of its neighbours than the
 * neighbours are to each other. Distances come from a haversine formula, with altitude added when
 * both fixes have one.
 */
package lu.ixtevo.pssu.androidclient.utils.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lu.ixtevo.pssu.androidclient.database.entities.LocalTraceLocation;
import lu.ixtevo.tools.datatype.CollectionUtils;
import lu.ixtevo.tools.timer.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalTraceLocationFilter {

    private static final int BAD_ACCURACY_LIMIT_IN_M = 50;

    private static final long TWO_MINUTES = 2 * 60 * 1_000;

    private static final Logger LOGGER = LoggerFactory.getLogger(LocalTraceLocationFilter.class);

    public static List<LocalTraceLocation> filterJumps(List<LocalTraceLocation> locations) {
        final Timer timer = new Timer();
        List<LocalTraceLocation> filtered = new ArrayList<>();
        // nothing to filter
        if(CollectionUtils.isNullOrEmpty(locations)) {
            // A null or empty input gives a new empty list, never null.
            return filtered;
        }
        else if(locations.size() <= 3) {
            // Up to three fixes come back as the caller's own list, unsorted and unfiltered,
            // because no inner fix can be judged against two neighbours.
            return locations;
        }

        // Sorting a copy leaves the caller's list order untouched.
        final List<LocalTraceLocation> trace = newSortedList(locations);

        filtered.add(trace.get(0));

        // for each location, check if distance[loc1, loc2] < distance[loc1, loc3] && distance
        // [loc2, loc3] < distance[loc1, loc3],  if not, it's a jump: ignore loc2
        LocalTraceLocation loc1, loc2, loc3;
        // Windows are taken from the sorted trace, not from the kept list, so a dropped fix still
        // acts as loc1 for the next window.
        for(int i = 1; i < trace.size() - 1; i++) {
            loc1 = trace.get(i - 1);
            loc2 = trace.get(i);
            loc3 = trace.get(i + 1);
            addIfNoJump(filtered, loc1, loc2, loc3);
        }

        filtered.add(trace.get(trace.size() - 1));

        // The logged count is the number of dropped fixes; runs longer than one second log at warn
        // level.
        long duration = timer.elapsedMsecs();
        if(duration > 1_000) {
            LOGGER.warn("filterBadAccuracyIfRecentLocationPresent, {} locations filtered, " +
                    "duration {} ms", locations.size() - filtered.size(), duration);
        }
        else {
            LOGGER.info("filterBadAccuracyIfRecentLocationPresent, {} locations filtered, " +
                    "duration {} ms", locations.size() - filtered.size(), duration);
        }

        return filtered;
    }

    private static List<LocalTraceLocation> newSortedList(List<LocalTraceLocation> locations) {
        final List<LocalTraceLocation> trace = new ArrayList<>(locations);
        Collections.sort(trace, (l1, l2) -> l1.timestamp.compareTo(l2.timestamp));
        return trace;
    }

    private static void addIfNoJump(List<LocalTraceLocation> filtered,
                                    LocalTraceLocation loc1, LocalTraceLocation loc2,
                                    LocalTraceLocation loc3) {
        final double d12 = distanceInMeters(loc1, loc2);
        final double d23 = distanceInMeters(loc2, loc3);
        final double d13 = distanceInMeters(loc1, loc3);
        // Example: fixes at 0 m, 10 m and 20 m along a road give d12 = 10 and d23 = 10, both below
        // d13 = 20, so loc2 stays. If loc2 lies 500 m off to the side, d12 exceeds d13 and loc2 is
        // dropped. When loc1 and loc3 coincide, d13 is 0, so loc2 is always dropped.
        if (d12 < d13 && d23 < d13) {
            filtered.add(loc2);
        }
    }

    /**
     * Calculates the distance in meters between two points specified in degrees, using the
     * haversine formula. If both altitudes are given, the altitude difference is combined
     * with the surface distance.
     */
    private static double distanceInMeters(double lat1, double lat2, double lon1, double lon2,
                                           Double alti1, Double alti2) {
        // R is in kilometres, so the arc is multiplied by 1000 below to give metres.
        double R = 6371; // Radius of the earth in km
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a =
                Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                        Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                                Math.sin(dLon / 2) * Math.sin(dLon / 2)
                ;
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double d = R * c * 1000; // Distance in m

        // Altitude counts only when both values are non-null. For example, a surface distance of
        // 30 m and a height gap of 40 m give 50 m.
        if (alti1 != null && alti2 != null) {
            double height = alti1 - alti2;

            d = Math.sqrt(Math.pow(d, 2) + Math.pow(height, 2));
        }
        return d;
    }

    private static double distanceInMeters(LocalTraceLocation loc1, LocalTraceLocation loc2) {
        return distanceInMeters(
                loc1.latitude, loc2.latitude, loc1.longitude, loc2.longitude,
                loc1.altitude, loc2.altitude
        );
    }
}
