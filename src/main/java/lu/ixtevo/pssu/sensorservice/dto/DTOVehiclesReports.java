/*
 * Holds the vehicle unit reports of one mission. The list starts empty and grows through
 * addVehicleReport, or is swapped by the second constructor or the setter. equals and hashCode
 * depend on the mission id and on the list contents in order.
 */
package lu.ixtevo.pssu.sensorservice.dto;

import java.util.ArrayList;
import java.util.List;

public class DTOVehiclesReports {

	private List<DTOUnitReport> vehiclesReports = new ArrayList<>();

	private String missionId;

	public DTOVehiclesReports() {
		super();

	}

	/**
	 * Stores the given list reference rather than a copy, so reports added here land in the
	 * caller's list. Passing null makes addVehicleReport throw NullPointerException.
	 */
	public DTOVehiclesReports(final String missionId, final List<DTOUnitReport> vehiclesReports) {
		super();
		this.missionId = missionId;
		this.vehiclesReports = vehiclesReports;
	}

	public void addVehicleReport(final DTOUnitReport dtoUnitReport) {

		this.vehiclesReports.add(dtoUnitReport);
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
		final DTOVehiclesReports other = (DTOVehiclesReports) obj;
		// Two null mission ids match; otherwise String.equals decides, then List.equals compares
		// the reports pairwise.
		if (this.missionId == null) {
			if (other.missionId != null) {
				return false;
			}
		} else if (!this.missionId.equals(other.missionId)) {
			return false;
		}
		if (this.vehiclesReports == null) {
			if (other.vehiclesReports != null) {
				return false;
			}
		} else if (!this.vehiclesReports.equals(other.vehiclesReports)) {
			return false;
		}
		return true;
	}

	public String getMissionId() {
		return this.missionId;
	}

	/**
	 * Returns the live list, so changes a caller makes alter this object's equality and hash.
	 */
	public List<DTOUnitReport> getVehiclesReports() {
		return this.vehiclesReports;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.missionId == null ? 0 : this.missionId.hashCode());
		result = prime * result + (this.vehiclesReports != null ? this.vehiclesReports.hashCode() : 0);
		return result;
	}

	public void setMissionId(final String missionId) {
		this.missionId = missionId;
	}

	public void setVehiclesReports(final List<DTOUnitReport> vehiclesReports) {
		this.vehiclesReports = vehiclesReports;
	}

	@Override
	public String toString() {
		return "DTOVehiclesReports [missionId=" + this.missionId + ", vehiclesReports=" + this.vehiclesReports + "]";
	}

}
