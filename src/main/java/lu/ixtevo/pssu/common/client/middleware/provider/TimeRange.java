/*
 * Holds a start and end Date, where null on either side means open-ended, and each setter rejects
 * a value that would put start after end. getIntersectionOfRanges narrows a fully open range to
 * the latest start and earliest end it sees, returning null once they cross. equals and hashCode
 * compare both bounds by value.
 */
package lu.ixtevo.pssu.common.client.middleware.provider;

import java.util.Date;

public class TimeRange {

	private Date start;
	private Date end;

	public TimeRange() {
		this(null, null);
	}

	/**
	 * Start is set first while end is still null, so its check always passes; a reversed pair such
	 * as (t2, t1) with t2 later than t1 is rejected by setEnd.
	 */
	public TimeRange(Date start, Date end) {
		super();
		setStart(start);
		setEnd(end);
	}

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		if (verifyIntegrity(start, end)) {
			this.start = start;
		} else {
			throw new IllegalArgumentException(String.format("Invalid start date %s to set, would produce inconsistent on TimeRange for %s", start, this));
		}
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		if (verifyIntegrity(start, end)) {
			this.end = end;
		} else {
			throw new IllegalArgumentException(String.format("Invalid end date %s to set, would produce inconsistent TimeRange for %s", end, this));
		}
	}

	/**
	 * Equal times pass, and only two non-null dates are ever compared.
	 */
	private static boolean verifyIntegrity(Date from, Date to) {
		return (from == null || to == null || from.getTime() <= to.getTime());
	}

	/**
	 * Example with times as numbers: [10, 50], [20, 40] and null give [20, 40], since null entries
	 * are skipped; adding [45, 60] makes start 45 exceed end 40, so null is returned. No arguments
	 * give a fully open range.
	 */
	public static TimeRange getIntersectionOfRanges(TimeRange... ranges) {
		TimeRange range = new TimeRange();

		for (TimeRange newRange : ranges) {
			if (newRange != null) {
				if (newRange.getStart() != null && (range.getStart() == null || newRange.getStart().getTime() > range.getStart().getTime())) {
					if (verifyIntegrity(newRange.getStart(), range.getEnd())) {
						range.setStart(newRange.getStart());
					} else {
						return null;
					}
				}
				if (newRange.getEnd() != null && (range.getEnd() == null || newRange.getEnd().getTime() < range.getEnd().getTime())) {
					if (verifyIntegrity(range.getStart(), newRange.getEnd())) {
						range.setEnd(newRange.getEnd());
					} else {
						return null;
					}
				}
			}
		}
		return range;
	}

	public String toString() {
		return String.format("[%s, %s]", (start == null ? "OPEN" : start), (end == null ? "OPEN" : end));
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((end == null) ? 0 : end.hashCode());
		result = prime * result + ((start == null) ? 0 : start.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TimeRange other = (TimeRange) obj;
		if (end == null) {
			if (other.end != null)
				return false;
		} else if (!end.equals(other.end))
			return false;
		if (start == null) {
			if (other.start != null)
				return false;
		} else if (!start.equals(other.start))
			return false;
		return true;
	}

}
