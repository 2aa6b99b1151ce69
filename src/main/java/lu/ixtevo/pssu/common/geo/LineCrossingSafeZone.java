/*
 * Half-plane zone split by the line through two points: the side holding the reference safe point
 * is safe, the other side is neutral, and nothing is unsafe.
 */
package lu.ixtevo.pssu.common.geo;

import java.util.Set;

import lu.ixtevo.pssu.common.enums.LocationStatus;
import lu.ixtevo.pssu.common.enums.Severity;

public class LineCrossingSafeZone extends AbstractGeoFence {
	private final Point firstPointOfLine;
	private final Point secondPointOfLine;
	private final Point safePoint;

	public LineCrossingSafeZone(String name, Severity severity, Point firstPointOfLine, Point secondPointOfLine,
			Point safePoint, Set<String> devicesIds, Set<String> missionsIds) {
		super(name, severity, LocationStatus.STATUS_SAFE, devicesIds, missionsIds);
		this.firstPointOfLine = firstPointOfLine;
		this.secondPointOfLine = secondPointOfLine;
		this.safePoint = safePoint;
	}

	public String getHtmlString() {
		return null;
	}

	@Override
	public boolean isInNeutralZone(ILocationValue pointToTest) {
		return !isInSafeZone(pointToTest);
	}

	/**
	 * A point on the same side as safePoint is safe; GeometryTools decides the side from the two
	 * line points.
	 */
	@Override
	public boolean isInSafeZone(ILocationValue pointToTest) {
		return GeometryTools.arePointsOnTheSameSideOfLine(pointToTest, safePoint, firstPointOfLine, secondPointOfLine);
	}

	@Override
	public boolean isInUnsafeZone(ILocationValue pointToTest) {
		return false;
	}

	/**
	 * This zone has no single inclusion region, so callers use isInSafeZone or isInNeutralZone
	 * instead.
	 */
	@Override
	public boolean isInside(ILocationValue pointToTest) {
		throw new UnsupportedOperationException("Use isInUnsafeZone instead");
	}
}
