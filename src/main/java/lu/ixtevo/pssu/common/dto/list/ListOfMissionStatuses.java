/*
 * Wraps a list of mission status DTOs, starting from an empty ArrayList so addMissionStatus works
 * at once.
 */
package lu.ixtevo.pssu.common.dto.list;

import java.util.ArrayList;
import java.util.List;

import lu.ixtevo.pssu.common.dto.DTOMissionStatus;

public class ListOfMissionStatuses {

	private List<DTOMissionStatus> dtoMissionStatuses;

	public ListOfMissionStatuses() {
		dtoMissionStatuses = new ArrayList<DTOMissionStatus>();
	}

	public void addMissionStatus(DTOMissionStatus missionStatus) {
		// Rebuilding a null list means adding never fails with NullPointerException.
		if (dtoMissionStatuses == null) {
			dtoMissionStatuses = new ArrayList<DTOMissionStatus>();
		}
		dtoMissionStatuses.add(missionStatus);
	}

	public List<DTOMissionStatus> getDtoMissionStatuses() {
		// Returns the held list itself, so changes made by callers show up here.
		return dtoMissionStatuses;
	}

	public void setDtoMissionStatuses(List<DTOMissionStatus> dtoMissionStatuses) {
		// Rejecting null keeps the list non-null, and the given list is kept by reference.
		if (dtoMissionStatuses == null) {
			throw new IllegalArgumentException("Cannot set dtoMissionStatuses to null");
		}
		this.dtoMissionStatuses = dtoMissionStatuses;
	}

}
