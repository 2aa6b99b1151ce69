/*
 * Polygon geofence geometry: a vertex list and an even-odd ray-casting inclusion test, used by the
 * polygonal safe and unsafe zones.
 */
package lu.ixtevo.pssu.common.geo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import lu.ixtevo.pssu.common.enums.LocationStatus;
import lu.ixtevo.pssu.common.enums.Severity;

public abstract class AbstractPolygonalZone extends AbstractGeoFence {
	protected List<Point> points;

	public AbstractPolygonalZone() {
		points = null;
	}

	public AbstractPolygonalZone(String name, Severity severity, LocationStatus locationStatus, Set<String> devicesIds,
			Set<String> missionsIds, List<Point> points) {
		super(name, severity, locationStatus, devicesIds, missionsIds);
		this.points = points;
	}

	/**
	 * Emits one list item per vertex after the parent markup, then closes the list the parent left
	 * open.
	 */
	public String getHtmlString() {
		StringBuilder builder = new StringBuilder();
		builder.append(super.getHtmlString());
		if (points != null) {
			for(Point point : points) {
				builder.append("<li> ----- point ----<br/>");
				
				builder.append("Lat :");
				builder.append(point.getLat());
				builder.append("<br/>");
				builder.append("Lng : ");
				builder.append(point.getLng());
				builder.append("</li>");
			}
		}
		builder.append("</ul>");
		return builder.toString();
	}

	public List<Point> getPoints() {
		return points;
	}

	@Override
	public boolean isInside(ILocationValue pointToTest) {
		return isInsidePolygon(pointToTest);
	}

	/**
	 * Expects a non-null, non-empty vertex list; a null test point counts as outside.
	 */
	public boolean isInsidePolygon(ILocationValue pointToTest) {
		if (pointToTest == null) {
			return false;
		}

		// Copies the vertices and repeats the first one, so the edge from the last vertex back to
		// the first is also tested without altering the stored list.
		List<Point> closedPoints = new ArrayList<>(points);
		closedPoints.add(points.get(0));

		// Null on the first pass, when no edge exists yet; after that it trails currentPoint by
		// one vertex.
		Point previousPoint = null;
		int crossings = 0;
		for (Point currentPoint : closedPoints) {

			// A point on a vertex, or strictly inside a horizontal edge at its own latitude,
			// returns inside before any crossing is counted.
			if (GeometryTools.equals(pointToTest, currentPoint)) {
				return true;
			}
			if (GeometryTools.pointsOnSameLatitude(previousPoint, currentPoint)
					&& GeometryTools.pointsOnSameLatitude(previousPoint, pointToTest)
					&& (pointToTest.getLng() > Math.min(previousPoint.getLng(), currentPoint.getLng()))
					&& (pointToTest.getLng() < Math.max(previousPoint.getLng(), currentPoint.getLng()))) {
				return true;
			}

			/*
			 * In order to ensure a 'test-ray' is entirely horizontal (reduce test
			 * complexity) and to test directionality of boundary crossings, a second
			 * test is needed to establish inclusion.
			 */
			if (GeometryTools.uniDirectionalRayCastingTestForSegment(previousPoint, currentPoint, pointToTest)) {
				crossings++;
			}

			previousPoint = currentPoint;
		}
		// Even-odd rule: a ray from a point inside a square crosses one edge, giving 1, which is
		// odd, so inside. From a point outside it crosses 0 or 2 edges.
		return ((crossings % 2) != 0);
	}

}
