/*
 * Base value of a mission name and a primitive modification time, with protected fields for
 * subclasses such as MapElementMissionUpdates.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.mapelement;

public class MapeElementMissionStatus {
	protected String missionName;
	protected long modTime;
	
	public MapeElementMissionStatus(String missionName, long modTime) {
		super();
		this.missionName = missionName;
		this.modTime = modTime;
	}
	
	public String getMissionName() {
		return missionName;
	}
	
	public long getModTime() {
		return modTime;
	}

}
