/*
 * Carries a set of vehicle ids that starts empty. The constructor and setter keep the caller's set
 * itself, and the getter returns a new, unstored empty set when the field is null.
 */
package lu.ixtevo.pssu.ds.dto;

import java.util.HashSet;
import java.util.Set;

public class DtoAssignUnassignVehicles {

	private Set<String> vehicleIds = new HashSet<String>();

	public DtoAssignUnassignVehicles() {
	}

	/**
	 * @param vehicleIds
	 */
	public DtoAssignUnassignVehicles(Set<String> vehicleIds) {
		this();
		this.vehicleIds = vehicleIds;
	}

	public Set<String> getVehicleIds() {
		if (vehicleIds == null) {
			return new HashSet<String>();
		}
		return vehicleIds;
	}

	public void setVehicleIds(Set<String> vehicleIds) {
		this.vehicleIds = vehicleIds;
	}

	@Override
	public String toString() {
		return "DtoAssignUnassignVehicles [vehicleIds=" + vehicleIds + "]";
	}

}
