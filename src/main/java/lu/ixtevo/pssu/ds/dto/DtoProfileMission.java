package lu.ixtevo.pssu.ds.dto;

/**
 * Plain holder of a mission's display name, id and status as strings. All three start null, and no
 * value is checked.
 */
public class DtoProfileMission {

	private String missionDisplayName, missionId, missionStatus;

	/**
	 * @return the missionDisplayName
	 */
	public String getMissionDisplayName() {
		return missionDisplayName;
	}

	/**
	 * @return the missionId
	 */
	public String getMissionId() {
		return missionId;
	}

	/**
	 * @return the missionStatus
	 */
	public String getMissionStatus() {
		return missionStatus;
	}

	/**
	 * @param missionDisplayName
	 *            the missionDisplayName to set
	 */
	public void setMissionDisplayName(String missionDisplayName) {
		this.missionDisplayName = missionDisplayName;
	}

	/**
	 * @param missionId
	 *            the missionId to set
	 */
	public void setMissionId(String missionId) {
		this.missionId = missionId;
	}

	/**
	 * @param missionStatus
	 *            the missionStatus to set
	 */
	public void setMissionStatus(String missionStatus) {
		this.missionStatus = missionStatus;
	}

}
