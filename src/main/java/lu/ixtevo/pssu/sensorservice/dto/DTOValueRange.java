package lu.ixtevo.pssu.sensorservice.dto;

import java.util.Date;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import lu.ixtevo.pssu.common.dto.TimeRange;

public class DTOValueRange {

	private Integer valueCount;
	private TimeRange timeRange;

	/**
	 * Leaves timeRange null and the count at 0, so setTimeRange must be called before
	 * updateDTOValueRange.
	 */
	public DTOValueRange() {
		this.valueCount = 0;
	}

	public DTOValueRange(final int valueCount, final Date startTime, final Date endTime) {
		super();
		// Rejects counts of 0 or below and null times, so a range built here always has a time
		// range.
		if (valueCount <= 0) {
			throw new IllegalArgumentException("Invalid value count for location summary, must be > 0");
		}
		if ((endTime == null) || (startTime == null)) {
			throw new IllegalArgumentException("Invalid null time(s) provided");
		}
		this.timeRange = new TimeRange(startTime, endTime);
		this.valueCount = valueCount;
	}

	public TimeRange getTimeRange() {
		return this.timeRange;
	}

	public Integer getValueCount() {
		return this.valueCount;
	}

	@XmlElement(name = "timeRange", required = true)
	public void setTimeRange(final TimeRange timeRange) {
		this.timeRange = timeRange;
	}

	@XmlAttribute(name = "count", required = true)
	public void setValueCount(final Integer valueCount) {
		this.valueCount = valueCount;
	}

	/**
	 * Adds <code>countDelta</code> to the value count and updates the time range
	 * with the given times.
	 *
	 * @param countDelta The delta to add to the current amount of recorded values.
	 * @param startTime  The start time passed to the time range update.
	 * @param endTime    The end time passed to the time range update.
	 */
	public void updateDTOValueRange(final int countDelta, final Date startTime, final Date endTime) {

		// Example: a count of 3 with a delta of 2 gives 5. A negative delta lowers the count with
		// no floor. If the count was set to null, unboxing throws NullPointerException.
		this.valueCount += countDelta;
		this.timeRange.updateTimeRange(startTime, endTime);
	}

}
