/*
 * Holds the user unit reports of one mission. The list starts empty and grows through
 * addUserReport, or is replaced by the second constructor or the setter. The mission id and the
 * list contents, in order, decide equals and hashCode.
 */
package lu.ixtevo.pssu.sensorservice.dto;

import java.util.ArrayList;
import java.util.List;

public class DTOUsersReports {

	private List<DTOUnitReport> usersReports = new ArrayList<>();

	private String missionId;

	public DTOUsersReports() {
		super();

	}

	/**
	 * Keeps the passed list itself rather than a copy, so later additions go into the caller's
	 * list. A null list makes addUserReport throw NullPointerException.
	 */
	public DTOUsersReports(final String missionId, final List<DTOUnitReport> usersReports) {
		super();
		this.missionId = missionId;
		this.usersReports = usersReports;
	}

	public void addUserReport(final DTOUnitReport dtoUnitReport) {

		this.usersReports.add(dtoUnitReport);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final DTOUsersReports other = (DTOUsersReports) obj;
		// Two null mission ids match; otherwise String.equals decides, then List.equals compares
		// the reports pairwise.
		if (this.missionId == null) {
			if (other.missionId != null) {
				return false;
			}
		} else if (!this.missionId.equals(other.missionId)) {
			return false;
		}
		if (this.usersReports == null) {
			if (other.usersReports != null) {
				return false;
			}
		} else if (!this.usersReports.equals(other.usersReports)) {
			return false;
		}
		return true;
	}

	public String getMissionId() {
		return this.missionId;
	}

	public List<DTOUnitReport> getUsersReports() {
		return this.usersReports;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.missionId == null ? 0 : this.missionId.hashCode());
		// Uses the same 31-based mix of mission id and list as equals, a null field giving 0.
		result = prime * result + (this.usersReports != null ? this.usersReports.hashCode() : 0);
		return result;
	}

	public void setMissionId(final String missionId) {
		this.missionId = missionId;
	}

	public void setUsersReports(final List<DTOUnitReport> usersReports) {
		this.usersReports = usersReports;
	}

	@Override
	public String toString() {
		return "DTOUsersReports [missionId=" + this.missionId + ", usersReports=" + this.usersReports + "]";
	}

}
