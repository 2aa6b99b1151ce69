/*
 * Groups a mission's status, an oldest event time and its events, all stored as given. The static
 * helper maps a list of updates to their statuses, keeping the same order.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.event;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MissionUpdate {
	
	private final MissionStatus missionStatus;
	private final Date oldestEventTime;
	private final List<Event> events;

	
	public MissionUpdate(MissionStatus missionStatus,Date oldestEventTime,List<Event> events) {
		
		this.missionStatus = missionStatus;
		this.oldestEventTime = oldestEventTime;
		this.events = events;
	}
	
	public MissionStatus getMissionStatus() {
		return missionStatus;
	}
	
	
	public Date getOldestEventTime() {
		return oldestEventTime;
	}
	
	public List<Event> getEvents() {
		return events;
	}
	
	/**
	 * A null list throws NullPointerException, and so does a null element. An update whose status
	 * is null adds null to the result.
	 */
	static public List<MissionStatus> getMissionsStatuses(List<MissionUpdate> listOfMissionUpdate) {
		List<MissionStatus> missionsStatuses = new ArrayList<MissionStatus>();
		for (MissionUpdate missionUpdate : listOfMissionUpdate) {
			missionsStatuses.add(missionUpdate.getMissionStatus());
		}
		return missionsStatuses;
	}
}
