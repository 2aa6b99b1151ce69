/*
 * Value pair of a mission name and a boxed time; both are stored unchecked and the time may be
 * null.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.event;

public class MissionStatus {
	private final String missionName;
	private final Long time;
	
	public MissionStatus(String missionName, Long time)
	{
		this.missionName = missionName;
		this.time = time;
	}
	
	public String getMissionName() {
		return missionName;
	}
	
	public Long getTime() {
		return time;
	}

}
