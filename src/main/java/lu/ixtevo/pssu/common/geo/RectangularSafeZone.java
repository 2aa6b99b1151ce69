/*
 * Latitude and longitude box whose interior is safe: points within the bounds are safe, points
 * outside are neutral, and none are unsafe.
 */
package lu.ixtevo.pssu.common.geo;

import java.util.Set;

import lu.ixtevo.pssu.common.enums.LocationStatus;
import lu.ixtevo.pssu.common.enums.Severity;

public class RectangularSafeZone extends AbstractGeoFence {
	/**
	 * Bounds are compared directly with no wrap-around, so if minLng exceeds maxLng no point can
	 * be inside.
	 */
	private final double maxLat;
	private final double minLat;
	private final double maxLng;
	private final double minLng;

	public RectangularSafeZone(String name, Severity severity, double maxLat, double minLat, double maxLng,
			double minLng, Set<String> devicesIds, Set<String> missionsIds) {
		super(name, severity, LocationStatus.STATUS_SAFE, devicesIds, missionsIds);
		this.maxLat = maxLat;
		this.minLat = minLat;
		this.maxLng = maxLng;
		this.minLng = minLng;
	}

	public String getHtmlString() {
		return null;
	}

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
	
	/**
	 * All four bounds are inclusive: with minLat 10 and maxLat 20, latitude 20 is inside and 20.1
	 * is outside. The point and both of its coordinates must be non-null, because the Double
	 * values are unboxed.
	 */
	@Override
	public boolean isInside(ILocationValue pointToTest) {
		if (pointToTest.getLat() > maxLat) {
			return false;
		}
		if (pointToTest.getLat() < minLat) {
			return false;
		}
		if (pointToTest.getLng() > maxLng) {
			return false;
		}
		return (pointToTest.getLng() >= minLng);
	}
}
