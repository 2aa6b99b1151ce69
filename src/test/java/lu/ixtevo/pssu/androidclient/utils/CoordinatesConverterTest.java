package lu.ixtevo.pssu.androidclient.utils;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import lu.ixtevo.pssu.androidclient.utils.CoordinatesConverter.CoordinateType;
import lu.ixtevo.pssu.androidclient.utils.CoordinatesConverter.CoordinatesDisplayFormat;

/** The coordinate notation that the map, the POI screens and the coordinate input dialog rest on (jobs 25, 26). */
public class CoordinatesConverterTest
{
    private Locale locale;

    @Before
    public void englishNumbers()
    {
        locale = Locale.getDefault();
        Locale.setDefault(Locale.ENGLISH);
    }

    @After
    public void restoreLocale()
    {
        Locale.setDefault(locale);
    }

    @Test
    public void southAndWestCarryTheSignInTheCardinalPoint()
    {
        assertEquals("49\u00b030'S", CoordinatesConverter.displayCoordinates(CoordinatesDisplayFormat.DEGREE_MINUTE, -49.5, CoordinateType.LATITUDE));
        assertEquals("6\u00b07'48''W", CoordinatesConverter.displayCoordinates(CoordinatesDisplayFormat.DEGREE_MINUTE_SECONDS, -6.13, CoordinateType.LONGITUDE));
        assertEquals("49.5\u00b0", CoordinatesConverter.displayCoordinates(CoordinatesDisplayFormat.DEGREE, 49.5, CoordinateType.LATITUDE));
    }

    @Test
    public void degreesMinutesSecondsConvertBackBothWays()
    {
        assertEquals(49.9432, CoordinatesConverter.convertToDegree(49, 56, 35.52), 1e-9);
        assertEquals(-49.9432, CoordinatesConverter.convertToDegree(-49, 56, 35.52), 1e-9);
    }
}
