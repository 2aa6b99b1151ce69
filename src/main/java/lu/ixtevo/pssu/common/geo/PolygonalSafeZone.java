/*
 * Polygonal zone whose interior is safe: inside the polygon is safe, outside is neutral, and no
 * point is ever unsafe.
 */
package lu.ixtevo.pssu.common.geo;

import java.util.List;
import java.util.Set;

import lu.ixtevo.pssu.common.enums.LocationStatus;
import lu.ixtevo.pssu.common.enums.Severity;

public class PolygonalSafeZone extends AbstractPolygonalZone {

	public PolygonalSafeZone(String name, Severity severity, Set<String> devicesIds, Set<String> missionsIds,
			List<Point> points) {
		super(name, severity, LocationStatus.STATUS_SAFE, devicesIds, missionsIds, points);
	}

	/**
	 * A point on a vertex or a horizontal edge counts as inside, so it is safe rather than
	 * neutral.
	 */
	@Override
	public boolean isInNeutralZone(ILocationValue pointToTest) {
		return !isInside(pointToTest); // equivalent to !isInSafeZone
	}

	@Override
	public boolean isInSafeZone(ILocationValue pointToTest) {
		return isInside(pointToTest);
	}

	@Override
	public boolean isInUnsafeZone(ILocationValue pointToTest) {
		return false;
	}
}
