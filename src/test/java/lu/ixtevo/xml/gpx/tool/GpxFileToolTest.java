package lu.ixtevo.xml.gpx.tool;

import static org.junit.Assert.assertEquals;

import android.location.Location;
import android.location.LocationManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import lu.ixtevo.pssu.common.enums.Severity;
import lu.ixtevo.xml.gpx.ExtensionsType;
import lu.ixtevo.xml.gpx.GpxType;
import lu.ixtevo.xml.gpx.GpxTypeFile;
import lu.ixtevo.xml.gpx.ObjectFactory;
import lu.ixtevo.xml.gpx.WptType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The GPX files that queue tracks, events and POIs on the device until they are uploaded (jobs 26, 37). */
@RunWith(RobolectricTestRunner.class)
public class GpxFileToolTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savedTrackLoadsBackAsTheSameLocations()
    {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(49.6116);
        location.setLongitude(6.1319);
        location.setAltitude(301.5);
        location.setBearing(87.5f);
        location.setAccuracy(4.25f);
        location.setTime(1700000000123L);
        TrackCreator trackCreator = new TrackCreator(10);
        trackCreator.addWpt(GpxTool.convertLocationToWaypoint(location, 7));
        String dir = folder.getRoot().getPath();
        GpxFileTool.writeGpxFile(trackCreator.getTrack(), dir, "loc_trace_1.gpx");

        List<GpxTypeFile> files = GpxFileTool.loadGpxFiles(dir, new String[]{"loc_trace", ".gpx"}, false, true);
        List<Location> locations = GpxTool.convertGpxToLocation(files.get(0).getGpxType());

        assertEquals(1, locations.size());
        Location read = locations.get(0);
        assertEquals(49.6116, read.getLatitude(), 0);
        assertEquals(6.1319, read.getLongitude(), 0);
        assertEquals(301.5, read.getAltitude(), 0);
        assertEquals(87.5f, read.getBearing(), 0);
        assertEquals(4.25f, read.getAccuracy(), 0);
        assertEquals(1700000000123L, read.getTime());
    }

    @Test
    public void waypointAndPositionalExtensionsSurviveWriteAndRead()
    {
        GpxType gpx = new GpxType();
        gpx.getWpt().add(new WptType(49.5, 6.1, 250.0, 1700000001000L));
        ExtensionsType extensions = new ExtensionsType();
        extensions.getAny().addAll(Arrays.asList(Severity.CRIT, null, "mission", Boolean.TRUE));
        gpx.setExtensions(extensions);
        GpxFileTool.writeGpxFile(gpx, folder.getRoot().getPath(), "event.gpx");

        GpxType read = GpxFileTool.readGpxFile(new File(folder.getRoot(), "event.gpx").getPath(), true, false);

        WptType wpt = read.getWpt().get(0);
        assertEquals(49.5, wpt.getLat().doubleValue(), 0);
        assertEquals(250.0, wpt.getGeoidheight().doubleValue(), 0);
        assertEquals(1700000001000L, wpt.getTimeInDateFormat().getTime());
        // The readers take the extensions by position, so the null must keep its place.
        assertEquals(Arrays.<Object>asList(Severity.CRIT, null, "mission", Boolean.TRUE), read.getExtensions().getAny());
    }

    /** GPX times carry the UTC marker, so they are written and read in UTC whatever the device's zone. */
    @Test
    public void waypointTimesAreUtcInAnyZone()
    {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Luxembourg"));
        try {
            assertEquals("2023-11-14T22:13:21.000Z", new WptType(49.5, 6.1, 250.0, 1700000001000L).getTime());
            assertEquals(1700000001000L, ObjectFactory.convertXmlTimeStringToDate("2023-11-14T22:13:21Z").getTime());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
