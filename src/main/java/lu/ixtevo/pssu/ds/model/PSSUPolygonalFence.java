package lu.ixtevo.pssu.ds.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

public class PSSUPolygonalFence extends PSSUFence {

	private List<PSSUPoint> points = new ArrayList<PSSUPoint>();

	public void addPoint(PSSUPoint pssuPoint) {
		if (points == null) {
			points = new ArrayList<PSSUPoint>();
		}
		points.add(pssuPoint);
	}

	/**
	 * Get lits of points in a KML string.
	 * 
	 * @return List of points as String
	 */
	@XmlTransient
	public String getListOfPoints() {
		String listOfPoints = null;

		// A null or empty point list returns null, not an empty string.
		if (points != null && !points.isEmpty()) {
			StringBuilder stringBuilder = new StringBuilder();
			for (PSSUPoint pssuPoint : points) {
				stringBuilder.append(pssuPoint.toKMLString());
			}
			// trim removes the trailing space left by the last point.
			listOfPoints = stringBuilder.toString().trim();
		}

		return listOfPoints;
	}

	public List<PSSUPoint> getPoints() {
		// When points is null, the empty list returned is not stored, so adding to it changes
		// nothing here.
		return points == null ? new ArrayList<PSSUPoint>() : points;
	}

	/**
	 * Set lits of points via a KML string. [latitude,longitude,altitude]+
	 * 
	 * @param listOfPoints
	 */
	public void setListOfPoints(String listOfPoints) {
		// Existing points are discarded before parsing, so this replaces the list rather than
		// extending it.
		points = null;

		// Get the lits of points.
		String[] points = listOfPoints.trim().split("\\s+");

		// Transform in POJO point
		for (String point : points) {
			String[] latLongAlt = point.split(",");

			// Parsing stops at the first token that does not have 2 or 3 values, and points parsed
			// before it are kept. Any run of whitespace, newlines included, separates points.
			if (latLongAlt.length < 2 || latLongAlt.length > 3) {
				// Param must have or lat,lon or lat,lon,alt
				break;
			}

			// A non-numeric value throws NumberFormatException. For example, "49.6,6.1
			// 49.7,6.2,300" gives two points, the second with altitude 300.
			PSSUPoint pssuPoint = new PSSUPoint(Double.valueOf(latLongAlt[0]), Double.valueOf(latLongAlt[1]));
			if (latLongAlt.length == 3) {
				pssuPoint.setAltitude(Double.valueOf(latLongAlt[2]));
			}

			// Add the point.
			addPoint(pssuPoint);
		}

	}

	public void setPoints(List<PSSUPoint> points) {
		this.points = points;
	}

	@Override
	public String toString() {
		return "PSSUPolygonalFence [points=" + points + "]";
	}
}
