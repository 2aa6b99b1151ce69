package lu.ixtevo.pssu.androidclient.utils.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lu.ixtevo.pssu.androidclient.database.entities.LocalTraceLocation;

/** The jump filter the map applies to the local trace (job 14's recorded fixes). */
public class LocalTraceLocationFilterTest {

    private static LocalTraceLocation at(double latitude, long time) {
        return new LocalTraceLocation(latitude, 6.1, time);
    }

    private static List<Double> latitudes(List<LocalTraceLocation> trace) {
        List<Double> latitudes = new ArrayList<>();
        for (LocalTraceLocation location : trace) {
            latitudes.add(location.latitude);
        }
        return latitudes;
    }

    @Test
    public void aPointNotBetweenItsNeighboursInTimeIsDropped() {
        List<LocalTraceLocation> trace = Arrays.asList(at(49.6003, 5), at(49.6001, 2), at(49.61, 4), at(49.6, 1), at(49.6002, 3));
        assertEquals(Arrays.asList(49.6, 49.6001, 49.6002, 49.6003), latitudes(LocalTraceLocationFilter.filterJumps(trace)));
    }

    @Test
    public void threePointsOrFewerAreLeftAsTheyAre() {
        List<LocalTraceLocation> trace = Arrays.asList(at(49.6, 1), at(49.61, 2), at(49.6001, 3));
        assertSame(trace, LocalTraceLocationFilter.filterJumps(trace));
        assertTrue(LocalTraceLocationFilter.filterJumps(null).isEmpty());
    }
}
