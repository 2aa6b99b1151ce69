package lu.ixtevo.pssu.sensorservice.dto;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import lu.ixtevo.pssu.common.dto.TimeRange;

/**
 * Refinement of a query for probe values using a range of time and a maximum
 * number of sensor values.
 */
public class DTORangeLimit {
	/**
	 * A single shared instance with a null time range, a null maxValues and SAMPLING. Its setters
	 * would change it for every holder, so treat it as read-only.
	 */
	public static final DTORangeLimit RANGE_LIMIT_UNDEFINED = new DTORangeLimit();

	/**
	 * Time range to be served.
	 */
	private TimeRange timeRange;

	/**
	 * Maximum number of sensor values to be served.
	 */
	private Integer maxValues;

	/** preferred sub range type: continuous latest, sampling or continuous oldest */
	private DTOSubRangeType preferredSubRangeType = DTOSubRangeType.SAMPLING;

	/**
	 * Creates a new instance of {@link DTORangeLimit}.
	 */
	public DTORangeLimit() {
		// nothing to do
	}

	/**
	 * Returns the maximum number of sensor values to be served.
	 * 
	 * @return the maximum number of sensor values to be served.
	 */
	public Integer getMaxValues() {
		return maxValues;
	}

	/**
	 * returns the preferred sub range type
	 * 
	 * @return the preferred sub range type
	 */
	public DTOSubRangeType getPreferredSubRangeType() {
		return preferredSubRangeType;
	}

	/**
	 * Returns the time range to be served.
	 * 
	 * @return the time range to be served.
	 */
	public TimeRange getTimeRange() {
		return timeRange;
	}

	/**
	 * Sets the maximum number of sensor values to be served.
	 * 
	 * @param maxValues
	 *            the maximum number of sensor values to be served.
	 */
	@XmlAttribute(name = "maxValues", required = false)
	public void setMaxValues(final Integer maxValues) {
		this.maxValues = maxValues;
	}

	/**
	 * sets the preferred sub range type
	 * 
	 * @param preferredSubRangeType
	 *            the preferred sub range type to set
	 */
	@XmlAttribute(name = "preferredSubRangeType", required = false)
	public void setPreferredSubRangeType(final DTOSubRangeType preferredSubRangeType) {
		// Null is stored as given and replaces the SAMPLING default.
		this.preferredSubRangeType = preferredSubRangeType;
	}

	/**
	 * Sets the time range to be served.
	 * 
	 * @param timeRange
	 *            the time range to be served.
	 */
	@XmlElement(name = "timeRange", required = false)
	public void setTimeRange(final TimeRange timeRange) {
		this.timeRange = timeRange;
	}

	@Override
	public String toString() {
		// %d with a null maxValues prints null. The undefined limit therefore renders as "Range
		// Limit null/null/SAMPLING".
		return String.format("Range Limit %s/%d/%s", timeRange, maxValues, preferredSubRangeType);
	}




}
