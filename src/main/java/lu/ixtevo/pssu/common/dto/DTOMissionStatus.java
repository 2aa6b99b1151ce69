package lu.ixtevo.pssu.common.dto;

import java.util.Date;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Status of a mission = the mission name and the last modification time
 */
public class DTOMissionStatus {
	private String mission;
	private Date modTime;

	public DTOMissionStatus() {
	}

	/**
	 * Create a status for a mission, using the mission ID and modification date
	 * NOTE: if date is null, modTime<br/>
	 * will be null
	 * 
	 * @param mission
	 * @param date
	 */
	public DTOMissionStatus(String mission, Date date) {
		super();
		this.mission = mission;
		// The date is copied so later changes to the caller's Date cannot alter this status. The
		// getter and setter copy in the same way.
		this.modTime = date==null?null:new Date(date.getTime());
	}

	public String getMission() {
		return mission;
	}

	public Date getModTime() {
		if (modTime == null) {
			return null;
		}
		return new Date(modTime.getTime());
	}

	@XmlAttribute(name = "mission", required = true)
	public void setMission(String mission) {
		this.mission = mission;
	}

	/**
	 * Marked required for XML binding, yet a null date is still accepted and stored as null.
	 */
	@XmlAttribute(name = "modTime", required = true)
	public void setModTime(Date modTime) {
		if (modTime == null) {
			this.modTime = null;
		} else {
			this.modTime = new Date(modTime.getTime());
		}
	}

}
