/*
 * Half-plane zone split by the line through two points: the side holding the reference unsafe
 * point is unsafe, the other side is neutral, and nothing is safe.
 */
package lu.ixtevo.pssu.common.geo;

import java.util.Set;

import lu.ixtevo.pssu.common.enums.LocationStatus;
import lu.ixtevo.pssu.common.enums.Severity;

public class LineCrossingUnsafeZone extends AbstractGeoFence {
	private final Point firstPointOfLine;
	private final Point secondPointOfLine;
	private final Point unsafePoint;

	public LineCrossingUnsafeZone(String name, Severity severity, Point firstPointOfLine, Point secondPointOfLine,
			Point unsafePoint, Set<String> devicesIds, Set<String> missionsIds) {
		super(name, severity, LocationStatus.STATUS_UNSAFE, devicesIds, missionsIds);
		this.firstPointOfLine = firstPointOfLine;
		this.secondPointOfLine = secondPointOfLine;
		this.unsafePoint = unsafePoint;
	}

	public String getHtmlString() {
		return null;
	}

	/**
	 * Neutral is exactly the complement of the unsafe side.
	 */
	@Override
	public boolean isInNeutralZone(ILocationValue pointToTest) {
		return !isInUnsafeZone(pointToTest);
	}

	@Override
	public boolean isInSafeZone(ILocationValue pointToTest) {
		return false;
	}

	/**
	 * A point on the same side as unsafePoint is unsafe; GeometryTools decides the side from the
	 * two line points.
	 */
	@Override
	public boolean isInUnsafeZone(ILocationValue pointToTest) {
		return GeometryTools.arePointsOnTheSameSideOfLine(pointToTest, unsafePoint, firstPointOfLine,
				secondPointOfLine);
	}

	/**
	 * This zone has no single inclusion region, so callers use isInUnsafeZone or isInNeutralZone
	 * instead.
	 */
	@Override
	public boolean isInside(ILocationValue pointToTest) {
		throw new UnsupportedOperationException("Use isInUnsafeZone instead");
	}
}
