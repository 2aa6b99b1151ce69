/*
 * Base for timestamped archive entries, ordered by the millisecond value of their non-null time.
 */
package lu.ixtevo.pssu.common.client.middleware.provider;

import java.util.Date;

public abstract class ArchiveItem implements Comparable<ArchiveItem> {

	
	private final Date time;
	
	public ArchiveItem(Date time) {
		if (time == null) {
			throw new IllegalArgumentException("Invalid null time given");
		}
		this.time = time;
	}
	
	public Date getTime() {
		return time;
	}

	@Override
	public int compareTo(ArchiveItem another) {
		// A null argument compares as equal.
		if(another != null){
			return Long.valueOf(this.time.getTime()).compareTo(another.getTime().getTime());
		}
		return 0;
	}
}
