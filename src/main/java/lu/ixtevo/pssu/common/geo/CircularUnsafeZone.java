/*
 * Circular zone whose interior is unsafe: inside the circle is unsafe, outside is neutral, and no
 * point is ever safe.
 */
package lu.ixtevo.pssu.common.geo;

import java.util.Set;

import lu.ixtevo.pssu.common.enums.LocationStatus;
import lu.ixtevo.pssu.common.enums.Severity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CircularUnsafeZone extends AbstractCircularZone {
	private final static Logger LOGGER = LoggerFactory.getLogger(CircularUnsafeZone.class);

	public CircularUnsafeZone(String name, Severity severity, Set<String> devicesIds, Set<String> missionsIds,
			Point center, double radiusInMeters) {
		super(name, severity, LocationStatus.STATUS_UNSAFE, devicesIds, missionsIds, center, radiusInMeters);
	}

	/**
	 * A null point is neutral here, because the circle test treats null as outside.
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
		// The trace message and its toString calls run only when trace logging is enabled.
		if (LOGGER.isTraceEnabled()) {
			LOGGER.trace("Tested point is {} / center {} and radius {}", pointToTest.toString(), center.toString(),
					radiusInMeters);
		}
		return isInside(pointToTest);
	}
}
