/*
 * Circular zone whose interior is safe: inside the circle is safe, outside is neutral, and no
 * point is ever unsafe.
 */
package lu.ixtevo.pssu.common.geo;

import java.util.Set;

import lu.ixtevo.pssu.common.enums.LocationStatus;
import lu.ixtevo.pssu.common.enums.Severity;

public class CircularSafeZone extends AbstractCircularZone {
	public CircularSafeZone(String name, Severity severity, Point center, double radiusInMeters, Set<String> devicesIds,
			Set<String> missionsIds) {
		super(name, severity, LocationStatus.STATUS_SAFE, devicesIds, missionsIds, center, radiusInMeters);
	}

	/**
	 * Outside the circle, and also a null point, counts as neutral, because the circle test
	 * returns false for null.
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
