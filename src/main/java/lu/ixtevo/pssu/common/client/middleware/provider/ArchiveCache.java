/*
 * Holds archive items of one type in ascending time order, covering a single contiguous span
 * inside an allowed range. Callers first ask getMissingCacheRange which spans before or after the
 * cached items still need fetching. They then add each fetched batch with addItemsToCache, passing
 * that same span, and read results with getCacheRange. Narrowing the allowed range trims items
 * outside it. The class does no locking of its own.
 */
package lu.ixtevo.pssu.common.client.middleware.provider;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import lu.ixtevo.tools.android.AndroidLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArchiveCache<T extends ArchiveItem> {

	private static final Logger log = LoggerFactory.getLogger(AndroidLogger.getAndroidLoggerName(ArchiveCache.class));
	
	
	private TimeRange availableRange;

	/**
	 * Sorted by time ascending; cleanCache, getMissingCacheRange and getCacheRange rely on this to
	 * work from the ends or stop early.
	 */
	private final LinkedList<T> cacheItems;
	
	public ArchiveCache(TimeRange availableRange) {
		cacheItems = new LinkedList<T>();
		setAvailableRange(availableRange);
	}
	
	public void setAvailableRange(TimeRange availableRange){
		// A range without both a start and an end is rejected before any field changes.
		if (availableRange == null || availableRange.getStart() == null || availableRange.getEnd() == null) {
			throw new IllegalArgumentException("Invalid range given");
		}
		this.availableRange = availableRange; 
		
		//clean up the cache if requested availableRange is smaller than current range
		cleanCache();
	}
	
	
	private void cleanCache() {
		long startTime = availableRange.getStart().getTime();
		// Trims from both ends because the list is sorted; items exactly at the start or end time
		// stay.
		while (cacheItems.size() > 0 && cacheItems.getFirst().getTime().getTime()<startTime) {
			cacheItems.removeFirst();
		}
		long endTime = availableRange.getEnd().getTime();
		while (cacheItems.size() > 0 && cacheItems.getLast().getTime().getTime()>endTime){
			cacheItems.removeLast();
		}
	}
	
	
	public List<TimeRange> getMissingCacheRange(TimeRange requestedTimeRange){
		
		TimeRange validRange=TimeRange.getIntersectionOfRanges(requestedTimeRange, availableRange);

		if(validRange == null){
			return Collections.emptyList();
		} else if (cacheItems.isEmpty()) {
			return Collections.singletonList(validRange);
		}
		
		List<TimeRange> missingRanges = new LinkedList<TimeRange>();		
		// Only gaps before the first and after the last cached item are reported, never gaps
		// between items. Example: allowed 0..100, cached 20..60 and request 10..80 give 10..20 and
		// 60..80, each sharing its boundary time with a cached item.
		if(validRange.getStart().getTime() < cacheItems.getFirst().getTime().getTime()){
			TimeRange range = new TimeRange(validRange.getStart(),cacheItems.getFirst().getTime());
			missingRanges.add(range);
		} 
		
		if(validRange.getEnd().getTime() > cacheItems.getLast().getTime().getTime()){
			TimeRange range = new TimeRange(cacheItems.getLast().getTime(),validRange.getEnd());
			missingRanges.add(range);
		}
		
		return missingRanges;
	}
	
	
	public void addItemsToCache(List<T> items, TimeRange range){
		// Sorts the caller's list in place.
		Collections.sort(items);
		int count = 0;
		// An empty cache takes the whole batch, whatever its range.
		if(cacheItems.isEmpty()){
			for(T cacheItem : items){
				cacheItems.add(cacheItem);
				count++;
			}
			if(log.isDebugEnabled()){
				log.debug(String.format("Initialized archive cache with %d items", count));
			}
		} else {
			long firstCacheTime = cacheItems.getFirst().getTime().getTime();
			long lastCacheTime = cacheItems.getLast().getTime().getTime();
			// A batch whose range ends at the first cached time is prepended, walking backwards so
			// that addFirst keeps the order; an item at the shared boundary time is skipped. A
			// batch starting at the last cached time is appended the same way; any other range is
			// logged and dropped.
			if(firstCacheTime == range.getEnd().getTime()){
				for(int i=items.size()-1; i>=0; i--){
					ArchiveItem item = items.get(i);
					if(item.getTime().getTime() != firstCacheTime){
						cacheItems.addFirst((T)item);
						count++;}}
				if(log.isDebugEnabled()){
					log.debug(String.format("Added %d items to end of archive cache, has %d items now", count, cacheItems.size()));
				}
			} else if(lastCacheTime == range.getStart().getTime()){
				for(T cacheItem : items){
					if(cacheItem.getTime().getTime() != lastCacheTime){
						cacheItems.add(cacheItem);
						count++; }}		
				if(log.isDebugEnabled()){
					log.debug(String.format("Added %d items to start of archive cache, has %d items now", count, cacheItems.size()));
				}
			} else {
				log.warn(String.format("Failed adding items of range %s to cache, current cache range is [%s,%s]", range, cacheItems.getFirst().getTime(), cacheItems.getLast().getTime()));
				System.out.println(range.getStart().getClass());
			}
		}
	}
	
	
	public List<T> getCacheRange(TimeRange timeRange) {
		TimeRange validRange = TimeRange.getIntersectionOfRanges(timeRange, availableRange);

		if(validRange == null){
			return Collections.emptyList();
		} else if (cacheItems.isEmpty()) {
			return Collections.emptyList();
		} 
		
		long startTimeMs = validRange.getStart().getTime();
		long endTimeMs = validRange.getEnd().getTime();
		
		List<T> returnedItems = new LinkedList<T>();
		// Both bounds are inclusive; the scan stops at the first item past the end.
		for (T cacheItem : cacheItems) {
			long timeMs = cacheItem.getTime().getTime();
			if (timeMs < startTimeMs) {
				continue;
			} else if (timeMs > endTimeMs) {
				break;
			} 
			returnedItems.add(cacheItem);
		}	
		
		return returnedItems;
	}
}
