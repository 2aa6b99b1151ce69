/*
 * Pairs a list of mission updates with a long timestamp.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.event;

import java.util.ArrayList;
import java.util.List;

public class ListOfMissionUpdate {
	/**
	 * The only constructor always replaces this initial empty list and the zero, so the list
	 * returned is the caller's own list and may be null.
	 */
	private List<MissionUpdate> missionUpdates = new ArrayList<MissionUpdate>();
	private long lastestTimestamp = 0;
	
	
	public ListOfMissionUpdate(List<MissionUpdate> missionUpdates,
			long currentTimeMillis) {
		this.missionUpdates = missionUpdates;
		this.lastestTimestamp = currentTimeMillis;
	}
	public List<MissionUpdate> getMissionUpdates() {
		return missionUpdates;
	}
	
	public long getLastestTimestamp() {
		return lastestTimestamp;
	}
}
