/*
 * Aggregates an archive's covered time span, item count and newest item, widening them as merge
 * folds in updates.
 */
package lu.ixtevo.pssu.common.client.middleware.provider;

public class ArchiveSummary<T extends ArchiveItem> {
	private final TimeRange timeRange;
	private int count;
	private T latest;

	public ArchiveSummary(TimeRange timeRange, int count, T latest) {
		// The count must be at least 1; zero is rejected too.
		if (timeRange == null || count <= 0 || latest == null) {
			throw new IllegalArgumentException("Invalid null or negative parameter(s)");
		}
		this.timeRange = timeRange;
		this.count = count;
		this.latest = latest;
	}
	
	
	public void merge(TimeRange updateTimeRange, int addedCount, T update) {
		//update time range if necessary
		if(timeRange.getStart().after(updateTimeRange.getStart())){
			// Widens the held TimeRange in place; it is the same instance given to the constructor
			// and returned by getTimeRange.
			timeRange.setStart(updateTimeRange.getStart());
		}
		if(timeRange.getEnd().before(updateTimeRange.getEnd())){
			timeRange.setEnd(updateTimeRange.getEnd());
		}
		
		//add update count to summary
		count+=addedCount;
		
		//update latest summary item if newer 
		if(latest.getTime().before(update.getTime())){
			// Replaced only when strictly newer; on equal times the existing latest item stays.
			latest = update;
		}
	}
	
	public TimeRange getTimeRange() {
		return timeRange;
	}	

	public int getCount() {
		return count;
	}	

	public T getLatest() {
		return latest;
	}

}
