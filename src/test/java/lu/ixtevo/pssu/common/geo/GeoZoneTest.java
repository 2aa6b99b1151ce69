package lu.ixtevo.pssu.common.geo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import lu.ixtevo.pssu.common.enums.Severity;

import org.junit.Test;

/** The geofence zones: which side of a zone's border a position lies on. */
public class GeoZoneTest {

	@Test
	public void circularZoneMeasuresTheDistanceOnTheEarth() {
		CircularSafeZone zone = new CircularSafeZone("z", Severity.WARN, new Point(49.6, 6.13), 500,
				Collections.<String>emptySet(), Collections.<String>emptySet());

		// 0.0065 degrees of longitude are about 468 m at this latitude, 0.005 of latitude about 556 m.
		assertTrue(zone.isInSafeZone(new Point(49.6, 6.1365)));
		assertFalse(zone.isInSafeZone(new Point(49.605, 6.13)));
		assertTrue(zone.isInNeutralZone(new Point(49.605, 6.13)));
	}

	@Test
	public void concavePolygonalZoneLeavesItsNotchOutside() {
		// An L shape: the square (0,0)-(2,2) without its top right quarter.
		PolygonalUnsafeZone zone = new PolygonalUnsafeZone("z", Severity.CRIT, null, null, Arrays.asList(new Point(0, 0),
				new Point(0, 2), new Point(1, 2), new Point(1, 1), new Point(2, 1), new Point(2, 0)));

		assertTrue(zone.isInUnsafeZone(new Point(0.5, 1.5)));
		assertTrue(zone.isInUnsafeZone(new Point(1.5, 0.5)));
		assertFalse(zone.isInUnsafeZone(new Point(1.5, 1.5)));
		assertFalse(zone.isInUnsafeZone(new Point(0.5, 2.5)));
		assertTrue(zone.isInUnsafeZone(new Point(1, 1)));
		assertTrue(zone.isInUnsafeZone(new Point(0, 1)));
	}

	@Test
	public void lineCrossingZoneIsTheSideOfItsUnsafePoint() {
		LineCrossingUnsafeZone zone = new LineCrossingUnsafeZone("z", Severity.CRIT, new Point(0, 0), new Point(1, 1),
				new Point(0, 1), null, null);

		assertTrue(zone.isInUnsafeZone(new Point(-5, 3)));
		assertFalse(zone.isInUnsafeZone(new Point(3, -5)));
		assertTrue(zone.isInNeutralZone(new Point(2, 2)));
	}
}
