package lu.ixtevo.pssu.common.geo;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

/**
 * Zone with Polygon shape, without exclusive zones.
 */
public class SimplePolygonZone extends AbstractPolygonalZone {

	/** POJO Constructor */
	public SimplePolygonZone() {
		// All six superclass arguments are null, so points stays null until setPoints is called.
		super(null, null, null, null, null, null);
	}

	/**
	 * Defines the main shape by a list of points (convexed or concave).
	 * 
	 * @param shape
	 *            Enclosing shape Points.
	 */
	public SimplePolygonZone(List<Point> shape) {
		// Only the last superclass argument carries data: the enclosing shape.
		super(null, null, null, null, null, shape);

	}

	/**
	 * Enclosing shape Points.
	 * 
	 * @return the points
	 */
	@Override
	public List<Point> getPoints() {
		return points;
	}

	/**
	 * Unsupported operation: no exclusive zones
	 * 
	 * @throws UnsupportedOperationException
	 *             always
	 */
	@Override
	public boolean isInNeutralZone(ILocationValue location) {
		throw new UnsupportedOperationException(
				"SimplePolygonZone does not support this operation");
	}

	/**
	 * Unsupported operation: no exclusive zones
	 * 
	 * @throws UnsupportedOperationException
	 *             always
	 */
	@Override
	public boolean isInSafeZone(ILocationValue location) {
		throw new UnsupportedOperationException(
				"SimplePolygonZone does not support this operation");
	}

	/**
	 * Unsupported operation: no exclusive zones
	 * 
	 * @throws UnsupportedOperationException
	 *             always
	 */
	@Override
	public boolean isInUnsafeZone(ILocationValue location) {
		throw new UnsupportedOperationException(
				"SimplePolygonZone does not support this operation");
	}

	/**
	 * This is the only containment test that works here; the safe, unsafe and neutral queries
	 * above always throw.
	 */
	@Override
	public boolean isInside(ILocationValue location) {
		return isInsidePolygon(location);
	}

	/**
	 * @param points
	 *            the points to set
	 */
	@XmlElement(name = "points", required = false)
	public void setPoints(List<Point> points) {
		// Because required = false, a zone read from XML can keep points null when the element is
		// absent.
		this.points = points;
	}

}
