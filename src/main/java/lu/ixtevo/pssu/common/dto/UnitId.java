/*
 * Identifies a unit by a UnitType and a uid string, with a text form "TYPE-uid" that the string
 * constructor parses and toString produces. equals and hashCode both use the same two fields, so
 * instances behave consistently as map keys or set members as long as neither field is changed.
 */
package lu.ixtevo.pssu.common.dto;

import lu.ixtevo.pssu.common.enums.UnitType;

/**
 * The complete Id for a unit
 */
@SuppressWarnings("serial")
public class UnitId {
	private static final String ERROR_PATTERN = "Wrong format for unitId, expected [unitType-uniqueId] but found %s";
	private static final String SEPARATOR = "-";
	private UnitType unitType;
	private String uid;

	public UnitId() {
	}

	/**
	 * Create an Unit Id using a single string<p/>
	 * Format is [UnitType-UID]
	 * 
	 * @param unitIdText
	 */
	public UnitId(final String unitIdText) {
		// Splits at the first dash only, so "X-a-b" gives type "X" and uid "a-b"; a missing dash
		// (-1) or a leading dash (0) is rejected.
		final int separatorIndex = unitIdText.indexOf(SEPARATOR);
		if (separatorIndex <= 0) {
			throw new IllegalArgumentException(String.format(ERROR_PATTERN, unitIdText));
		}
		// UnitType.valueOf throws IllegalArgumentException when the prefix is not the exact name
		// of an enum constant.
		unitType = UnitType.valueOf(unitIdText.substring(0, separatorIndex));
		uid = unitIdText.substring(separatorIndex + 1);
	}

	public UnitId(final UnitType unitType, final String uid) {
		this.unitType = unitType;
		this.uid = uid;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final UnitId other = (UnitId) obj;
		if (uid == null) {
			if (other.uid != null) {
				return false;
			}
		} else if (!uid.equals(other.uid)) {
			return false;
		}
		if (unitType != other.unitType) {
			return false;
		}
		return true;
	}

	public String getUid() {
		return uid;
	}

	public UnitType getUnitType() {
		return unitType;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((uid == null) ? 0 : uid.hashCode());
		result = prime * result + ((unitType == null) ? 0 : unitType.hashCode());
		return result;
	}

	public void setUid(final String uid) {
		this.uid = uid;
	}

	public void setUnitType(final UnitType unitType) {
		this.unitType = unitType;
	}

	@Override
	public final String toString() {
		// A null type and a null uid are both written as the text "null".
		return String.format("%s-%s", unitType == null ? "null" : unitType.name(), uid);
	}

}
