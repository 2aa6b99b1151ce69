/*
 * Represents an interval between an oldest and a latest Date, where a null limit leaves that side
 * open and two null limits make the range undefined. Dates are copied on the way in and out.
 * contains checks whether another range lies inside this one, and updateTimeRange widens the
 * limits in place.
 */
package lu.ixtevo.pssu.common.dto;

import java.util.Date;

import javax.xml.bind.annotation.XmlAttribute;

import lu.ixtevo.tools.datatype.DateUtils;

@SuppressWarnings("serial")
public class TimeRange {
  public static final TimeRange RANGE_UNDEFINED = new TimeRange();
  private Date latest = null;
  private Date oldest = null;

  public TimeRange() {
  }

  public TimeRange(final Date oldest, final Date latest) {
    // An oldest limit that falls after the latest one is rejected before any field is set.
    if (DateUtils.after(oldest, latest)) {
      throw new IllegalArgumentException("Invalid time range, start must be before or equal to end");
    }
    this.oldest = oldest==null?null:new Date(oldest.getTime());
    this.latest = latest==null?null:new Date(latest.getTime());
  }

  private static String limitToString(final Date l) {
    if ( l== null) {
      return null;
    }
    // Formats a limit as its Date text followed by its epoch milliseconds, separated by a slash.
    return String.format("%s/%d", l, l.getTime());
  }

  /**
   * Returns true if the parameter time range is fully contained in this time
   * range. An undefined limit of this time range accepts any value.
   * 
   * @param range
   * @return boolean
   */
  public boolean contains(final TimeRange range) {
    // Each side passes if this limit is open; otherwise the other range must have a closed limit
    // that lies no further out. Example: [10,20] contains [12,18] but not [12,null], because an
    // open upper limit reaches past 20.
    return range != null //
        && (oldest == null || (range.oldest != null && !DateUtils.after(oldest, range.oldest))) //
        && (latest == null || (range.latest != null && !DateUtils.before(latest, range.latest)));
  }

  public Date getLatest() {
    return latest==null?null:new Date(latest.getTime());
  }

  public Date getOldest() {
    return oldest==null?null:new Date(oldest.getTime());
  }

  /**
   * @return boolean
   */
  public boolean isUndefined() {
    return oldest == null && latest == null;
  }

  @XmlAttribute(name = "latest", required = false)
  public void setLatest(final Date latest) {
    if ( latest== null) {
      this.latest = null;
    } else {
      this.latest = new Date(latest.getTime());
    }
  }

  @XmlAttribute(name = "oldest", required = false)
  public void setOldest(final Date oldest) {
    if ( oldest== null) {
      this.oldest = null;
    } else {
      this.oldest = new Date(oldest.getTime());
    }
  }

  @Override
  public String toString() {
    return String.format("[%s,%s]", limitToString(oldest), limitToString(latest));
  }

  /**
   * Enlarge the time range to include the parameter start and end.
   * 
   * @param start
   * @param end
   */
  public void updateTimeRange(final Date start, final Date end) {
    // Only a limit that the new date goes past is replaced, and the replacement is a copy of the
    // given date.
    if (DateUtils.after(oldest, start)) {
      oldest = new Date(start.getTime());
    }
    if (DateUtils.after(end, latest)) {
      latest = new Date(end.getTime());
    }
  }

}
