/*
 * Polygonal zone whose interior is unsafe: inside the polygon is unsafe, outside is neutral, and
 * no point is ever safe.
 */
package lu.ixtevo.pssu.common.geo;

import java.util.List;
import java.util.Set;

import lu.ixtevo.pssu.common.enums.LocationStatus;
import lu.ixtevo.pssu.common.enums.Severity;

public class PolygonalUnsafeZone extends AbstractPolygonalZone {

	public PolygonalUnsafeZone(String name, Severity severity, Set<String> devicesIds, Set<String> missionsIds,
			List<Point> points) {
		super(name, severity, LocationStatus.STATUS_UNSAFE, devicesIds, missionsIds, points);
	}

	/**
	 * A null point is neutral, because the polygon test treats null as outside; a point on a
	 * vertex is unsafe.
	 */
	@Override
	public boolean isInNeutralZone(ILocationValue pointToTest) {
		return !isInside(pointToTest); // equivalent to !isInUnsafeZone
	}

	@Override
	public boolean isInSafeZone(ILocationValue pointToTest) {
		return false;
	}

	@Override
	public boolean isInUnsafeZone(ILocationValue pointToTest) {
		return isInside(pointToTest);
	}
}
