/*
 * Bare circle used only for geometry and bound through JAXB setters. It has no name, severity,
 * status, devices or missions, so mustBeEvaluated never selects it and only isInside gives an
 * answer.
 */
package lu.ixtevo.pssu.common.geo;

import javax.xml.bind.annotation.XmlElement;

public class SimpleCircularZone extends AbstractCircularZone {

	/**
	 * No-argument constructor needed for JAXB unmarshalling; center stays null until setCenter is
	 * called.
	 */
	public SimpleCircularZone() {
		super(null, null, null, null, null, null, 0.0);
	}

	public SimpleCircularZone(Point center, double radiusInMeters) {
		super(null, null, null, null, null, center, radiusInMeters);
	}

	public Point getCenter() {
		return center;
	}

	public double getRadiusInMeters() {
		return radiusInMeters;
	}

	/**
	 * With no status, this zone cannot classify a point as safe, unsafe or neutral.
	 */
	@Override
	public boolean isInNeutralZone(ILocationValue pointToTest) {
		throw new UnsupportedOperationException("SimpleCircularZone does not support this operation");
	}

	@Override
	public boolean isInSafeZone(ILocationValue pointToTest) {
		throw new UnsupportedOperationException("SimpleCircularZone does not support this operation");
	}

	@Override
	public boolean isInUnsafeZone(ILocationValue pointToTest) {
		throw new UnsupportedOperationException("SimpleCircularZone does not support this operation");
	}

	@Override
	public boolean isInside(ILocationValue pointToTest) {
		return isInsideCircle(pointToTest);
	}
	
	@XmlElement(name="center",required=false)
	public void setCenter(Point center) {
		this.center = center;
	}

	@XmlElement(name="radiusInMeters", required=false)
	public void setRadiusInMeters(double radiusInMeters) {
		this.radiusInMeters = radiusInMeters;
	}
}
