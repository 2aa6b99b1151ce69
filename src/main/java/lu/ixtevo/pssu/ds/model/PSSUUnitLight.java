/*
 * Reduces a unit to a display name, a type string and its UnitId, choosing how to build the name
 * by unit kind, and compares, hashes and orders these objects only by UnitId.
 */
package lu.ixtevo.pssu.ds.model;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lu.ixtevo.pssu.common.dto.UnitId;

import org.apache.commons.lang3.StringUtils;

/**
 * A light object representing a PSSU UNIT ({@link PSSUUser} or {@link PSSUVehicle}). Usefull to
 * unserialize a short information of unit.
 * 
 */
@SuppressFBWarnings("BC_UNCONFIRMED_CAST")
public class PSSUUnitLight implements Comparable<PSSUUnitLight> {

	private String displayName;
	private String type;

	private UnitId unitId;

	public PSSUUnitLight() {
		super();
	}

	public PSSUUnitLight(PSSUUnit unit) throws Exception {
		this();
		// A null unit leaves all three fields null.
		if (unit != null) {
			String displayLabel = null;

			// Needs a non-null UnitId; a USER unit must really be a PSSUUser and a VEHICLE a
			// PSSUVehicle, or the cast fails.
			switch (unit.getUnitId().getUnitType()) {
			case USER:
				PSSUUser user = (PSSUUser) unit;

				// A blank title is dropped; a title such as Dr becomes "Dr. ", so the label reads
				// "Dr. <first> <last>".
				String personalTitle = StringUtils.isBlank(user.getPersonalTitle()) ? ""
						: String.format("%s. ", user.getPersonalTitle());

				displayLabel = String.format("%s%s %s", personalTitle, user.getFirstname(),
						user.getLastname());

				break;

			case VEHICLE:
				displayLabel = ((PSSUVehicle) unit).getDisplayName();
				break;

			// Any other unit type is rejected with an exception naming its uid and type.
			default:
				String message = String.format(
						"Can't create a PSSU UNIT Light from an incomplete Unit with uid %s and type %s",
						unit.getUnitId().getUid(), unit.getUnitId().getUnitType());
				throw new Exception(message);
			}

			this.displayName = displayLabel;
			this.type = unit.getType();
			this.unitId = unit.getUnitId();
		}
	}

	/**
	 * Compare units according to the their ID.
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(PSSUUnitLight o) {
		// A null argument, or one without an id, sorts before this object; otherwise ids are
		// ordered by their toString text.
		if (o == null || o.getUnitId() == null) {
			// Less important that the nullest Unit.
			return 1;
		}
		return unitId.toString().compareTo(o.getUnitId().toString());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		PSSUUnitLight other = (PSSUUnitLight) obj;
		// Two objects with the same id but different display names are equal.
		if (unitId == null) {
			if (other.unitId != null) {
				return false;
			}
		} else if (!unitId.equals(other.unitId)) {
			return false;
		}
		return true;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getType() {
		return type;
	}

	public UnitId getUnitId() {
		return unitId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((unitId == null) ? 0 : unitId.hashCode());
		return result;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUnitId(UnitId unitId) {
		this.unitId = unitId;
	}

	@Override
	public String toString() {
		return "PSSUUnitLight [displayName=" + displayName + ", type=" + type + ", unitId=" + unitId
				+ "]";
	}
}
