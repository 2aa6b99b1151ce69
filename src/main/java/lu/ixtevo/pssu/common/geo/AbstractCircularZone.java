/*
 * Circular geofence geometry shared by the circular zone classes: a center and a radius in meters.
 * Containment compares the point's distance from the center with the radius, and subclasses map
 * that one test onto their safe, unsafe or neutral answers.
 */
package lu.ixtevo.pssu.common.geo;

import java.util.Set;

import lu.ixtevo.pssu.common.enums.LocationStatus;
import lu.ixtevo.pssu.common.enums.Severity;

public abstract class AbstractCircularZone extends AbstractGeoFence {
	protected Point center;
	protected double radiusInMeters;

	public AbstractCircularZone() {
		center = null;
		radiusInMeters = 0.0;
	}

	public AbstractCircularZone(String name, Severity severity, LocationStatus locationStatus, Set<String> devicesIds, Set<String> missionsIds, Point center, double radiusInMeters) {
		super(name, severity, locationStatus, devicesIds, missionsIds);
		this.center = center;
		this.radiusInMeters = radiusInMeters;
	}

	/**
	 * Appends the circle's items and closes the list the parent markup leaves open.
	 */
	public String getHtmlString() {
		return super.getHtmlString() + "<li>Lat : " + center.getLat() + "</li><li>Lng : " + center.getLng() + "</li><li>Radius (in meters): " + radiusInMeters + "</li></ul>";
	}

	@Override
	public boolean isInside(ILocationValue pointToTest) {
		return isInsideCircle(pointToTest);
	}

	public boolean isInsideCircle(ILocationValue pointToTest) {
		boolean inside = false;
		if (pointToTest == null) {
			return false;
		}
		// Strict comparison: with a 100 m radius, a point exactly 100 m from the center is
		// outside.
		return (GeometryTools.getDistanceBetweenPointsInMeters(pointToTest, center) < radiusInMeters ? true : inside);
	}
}
