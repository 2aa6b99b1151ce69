/*
 * Pairs a list of mission updates with the latest modification time found among their mission
 * statuses. Setting the list scans it and moves latestTimestamp forward to any later status time.
 * setLatestTimestamp overwrites that value outright, so the order of the two calls decides which
 * value is kept.
 */
package lu.ixtevo.pssu.eventservice.dto.response;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.CheckForNull;

import lu.ixtevo.pssu.common.dto.DTOMissionStatus;
import lu.ixtevo.pssu.eventservice.dto.model.DTOMissionUpdate;

/**
 * A list of mission updates and the time of the latest mission status change.
 */
public class ListOfMissionUpdates {

	private Date latestTimestamp = null;
	private List<DTOMissionUpdate> missionUpdates = new ArrayList<>();

	@CheckForNull
	public Date getLatestTimestamp() {
		if (this.latestTimestamp == null) {
			return null;
		} else {
			return new Date(this.latestTimestamp.getTime());
		}
	}

	public List<DTOMissionUpdate> getMissionUpdates() {
		return this.missionUpdates;
	}

	public void setLatestTimestamp(Date time) {
		if (time == null) {
			this.latestTimestamp = null;
		} else {
			this.latestTimestamp = new Date(time.getTime());
		}
	}

	/**
	 * Stores the given list itself and never moves latestTimestamp back. With 13:00 already stored
	 * and statuses at 10:00 and 12:00, it stays 13:00. Starting from null, it becomes 12:00.
	 * Updates with no status or no time are skipped, and a null list leaves the timestamp
	 * unchanged.
	 */
	public void setMissionUpdates(List<DTOMissionUpdate> missionUpdates) {
		this.missionUpdates = missionUpdates;
		if (missionUpdates != null) {
			for (DTOMissionUpdate mu : missionUpdates) {
				DTOMissionStatus ms = mu.getMissionStatus();
				if (ms != null) {
					Date modTime = ms.getModTime();
					if (modTime != null) {
						if (this.latestTimestamp == null || modTime.after(this.latestTimestamp)) {
							this.latestTimestamp = modTime;
						}
					}
				}
			}
		}
	}

}
