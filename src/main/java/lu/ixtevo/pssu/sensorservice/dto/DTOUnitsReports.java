/*
 * Holds the unit reports of one mission in two lists, one for users and one for vehicles. Each
 * list can be filled with its add method or replaced whole by its setter. Both lists start empty,
 * so the add methods work right after either constructor. equals and hashCode use the mission id
 * and both lists, so two instances match only when the lists hold equal reports in the same order.
 */
package lu.ixtevo.pssu.sensorservice.dto;

import java.util.ArrayList;
import java.util.List;

public class DTOUnitsReports {

	/**
	 * The getter returns this live list, so changes made through it show up here and in equals and
	 * hashCode.
	 */
	private List<DTOUnitReport> usersReports = new ArrayList<>();

	private List<DTOUnitReport> vehiclesReports = new ArrayList<>();

	private String missionId;

	public DTOUnitsReports() {
		super();

	}

	public DTOUnitsReports(final String missionId) {
		super();
		this.missionId = missionId;
	}

	/**
	 * Appends to the current list; after setUsersReports(null) this throws NullPointerException.
	 */
	public void addUserReport(final DTOUnitReport dtoUnitReport) {

		this.usersReports.add(dtoUnitReport);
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
		final DTOUnitsReports other = (DTOUnitsReports) obj;
		// Two null mission ids count as equal; the lists are then compared element by element
		// through List.equals.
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

	public List<DTOUnitReport> getUsersReports() {
		return this.usersReports;
	}

	public List<DTOUnitReport> getVehiclesReports() {
		return this.vehiclesReports;
	}

	@Override
	public int hashCode() {
		// Mixes the same three fields as equals with the multiplier 31, a null field giving 0, so
		// equal instances give equal hashes.
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.missionId == null ? 0 : this.missionId.hashCode());
		result = prime * result + (this.usersReports == null ? 0 : this.usersReports.hashCode());
		result = prime * result + (this.vehiclesReports == null ? 0 : this.vehiclesReports.hashCode());
		return result;
	}

	public void setMissionId(final String missionId) {
		this.missionId = missionId;
	}

	public void setUsersReports(final List<DTOUnitReport> usersReports) {
		this.usersReports = usersReports;
	}

	public void setVehiclesReports(final List<DTOUnitReport> vehiclesReports) {
		this.vehiclesReports = vehiclesReports;
	}

	@Override
	public String toString() {
		return "DTOUnitsReports [missionId=" + this.missionId + ", usersReports=" + this.usersReports + ", vehiclesReports=" + this.vehiclesReports + "]";
	}

}
