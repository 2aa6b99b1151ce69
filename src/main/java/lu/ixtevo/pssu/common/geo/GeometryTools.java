package lu.ixtevo.pssu.common.geo;

/**
 * The geometry behind the zone tests, on points in degrees (latitude as y, longitude as x).
 */
public final class GeometryTools {
	/** Mean radius of the earth. */
	private static final double EARTH_RADIUS_IN_METERS = 6371008.8;

	private GeometryTools() {
	}

	/**
	 * Great-circle distance (haversine formula).
	 */
	public static double getDistanceBetweenPointsInMeters(ILocationValue first, ILocationValue second) {
		double halfDLat = Math.toRadians(second.getLat() - first.getLat()) / 2;
		double halfDLng = Math.toRadians(second.getLng() - first.getLng()) / 2;
		double a = Math.sin(halfDLat) * Math.sin(halfDLat) + Math.cos(Math.toRadians(first.getLat()))
				* Math.cos(Math.toRadians(second.getLat())) * Math.sin(halfDLng) * Math.sin(halfDLng);
		return 2 * EARTH_RADIUS_IN_METERS * Math.asin(Math.sqrt(a));
	}

	public static boolean equals(ILocationValue first, ILocationValue second) {
		return pointsOnSameLatitude(first, second) && first.getLng().doubleValue() == second.getLng().doubleValue();
	}

	/**
	 * False when either point is null, as the previous point of a polygon's first vertex is.
	 */
	public static boolean pointsOnSameLatitude(ILocationValue first, ILocationValue second) {
		return first != null && second != null && first.getLat().doubleValue() == second.getLat().doubleValue();
	}

	/**
	 * Whether the ray from point towards growing longitude crosses the segment from start to end. The
	 * segment counts only when exactly one of its ends lies north of the point, so a ray through a
	 * vertex is counted once and a horizontal segment never. False when start is null.
	 */
	public static boolean uniDirectionalRayCastingTestForSegment(ILocationValue start, ILocationValue end, ILocationValue point) {
		if (start == null || (start.getLat() > point.getLat()) == (end.getLat() > point.getLat())) {
			return false;
		}
		double crossingLng = start.getLng()
				+ (point.getLat() - start.getLat()) * (end.getLng() - start.getLng()) / (end.getLat() - start.getLat());
		return point.getLng() < crossingLng;
	}

	/**
	 * Whether both points lie strictly on the same side of the line through lineStart and lineEnd;
	 * a point on the line is on neither side.
	 */
	public static boolean arePointsOnTheSameSideOfLine(ILocationValue first, ILocationValue second, ILocationValue lineStart,
			ILocationValue lineEnd) {
		return side(first, lineStart, lineEnd) * side(second, lineStart, lineEnd) > 0;
	}

	/**
	 * 1 or -1 by the side of the line the point is on, 0 on the line.
	 */
	private static double side(ILocationValue point, ILocationValue lineStart, ILocationValue lineEnd) {
		return Math.signum((lineEnd.getLng() - lineStart.getLng()) * (point.getLat() - lineStart.getLat())
				- (lineEnd.getLat() - lineStart.getLat()) * (point.getLng() - lineStart.getLng()));
	}
}
