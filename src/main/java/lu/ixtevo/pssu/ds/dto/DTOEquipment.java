/*
 * Describes one piece of equipment by uid, name, status, type, maker, model and serial number,
 * plus a picture flag. Equality and hashing cover the seven string fields and skip the picture
 * flag. Two instances that differ only in that flag are therefore equal and hash alike, which
 * matters when they are kept in sets or used as map keys.
 */
package lu.ixtevo.pssu.ds.dto;

public final class DTOEquipment {
	private String displayName;

	private String manufacturer;

	private String model;

	private String serialNumber;

	private String status;

	private String type;

	private String uid;

	// by default, no picture has been said it exists.
	private Boolean hasPicture = Boolean.FALSE;

	public DTOEquipment() {
	}

	/**
	 * POJO constructor with necessary fields.
	 */
	public DTOEquipment(final String parUid, final String parName,
			final String parState) {
		// Only uid, display name and status are filled here; the other strings stay null and
		// hasPicture stays FALSE until set.
		this.uid = parUid;
		this.displayName = parName;
		this.status = parState;
	}

	@SuppressWarnings("null")
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Compares exact classes rather than using instanceof; the class is final, so no subclass
		// instance can reach this check.
		if (getClass() != obj.getClass()) {
			return false;
		}
		DTOEquipment other = (DTOEquipment) obj;
		// Each field is compared null-safely: two nulls match, a null against a value does not,
		// and otherwise String.equals decides. The first mismatch returns false.
		if (this.displayName == null) {
			if (other.displayName != null) {
				return false;
			}
		} else if (!this.displayName.equals(other.displayName)) {
			return false;
		}
		if (this.manufacturer == null) {
			if (other.manufacturer != null) {
				return false;
			}
		} else if (!this.manufacturer.equals(other.manufacturer)) {
			return false;
		}
		if (this.model == null) {
			if (other.model != null) {
				return false;
			}
		} else if (!this.model.equals(other.model)) {
			return false;
		}
		if (this.serialNumber == null) {
			if (other.serialNumber != null) {
				return false;
			}
		} else if (!this.serialNumber.equals(other.serialNumber)) {
			return false;
		}
		if (this.status == null) {
			if (other.status != null) {
				return false;
			}
		} else if (!this.status.equals(other.status)) {
			return false;
		}
		if (this.type == null) {
			if (other.type != null) {
				return false;
			}
		} else if (!this.type.equals(other.type)) {
			return false;
		}
		if (this.uid == null) {
			if (other.uid != null) {
				return false;
			}
		} else if (!this.uid.equals(other.uid)) {
			return false;
		}
		return true;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return this.displayName;
	}

	/**
	 * @return the hasPicture
	 */
	public Boolean getHasPicture() {
		// Returns the Boolean object itself; it is FALSE unless the setter has changed it.
		return this.hasPicture;
	}

	/**
	 * @return the manufacturer
	 */
	public String getManufacturer() {
		return this.manufacturer;
	}

	/**
	 * @return the model
	 */
	public String getModel() {
		return this.model;
	}

	/**
	 * @return the serialNumber
	 */
	public String getSerialNumber() {
		return this.serialNumber;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return this.status;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return this.type;
	}

	/**
	 * @return the uid
	 */
	public String getUid() {
		return this.uid;
	}

	@Override
	public int hashCode() {
		// Combines the same seven fields as equals, in the same order, so equal objects get equal
		// hashes; a null field adds 0.
		final int prime = 31;
		// Worked example: with every field null, the step 31*result+0 runs seven times starting
		// from 1. That gives 31^7 = 27512614111, which wraps in int arithmetic to 1742810335.
		int result = 1;
		result = prime * result + ((this.displayName == null) ? 0 : this.displayName.hashCode());
		result = prime * result + ((this.manufacturer == null) ? 0 : this.manufacturer.hashCode());
		result = prime * result + ((this.model == null) ? 0 : this.model.hashCode());
		result = prime * result + ((this.serialNumber == null) ? 0 : this.serialNumber.hashCode());
		result = prime * result + ((this.status == null) ? 0 : this.status.hashCode());
		result = prime * result + ((this.type == null) ? 0 : this.type.hashCode());
		result = prime * result + ((this.uid == null) ? 0 : this.uid.hashCode());
		return result;
	}

	/**
	 * @param displayName
	 *            the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @param hasPicture
	 *            the hasPicture to set
	 */
	public void setHasPicture(Boolean hasPicture) {
		// Accepts null, so getHasPicture may return null after this call even though the field
		// starts as FALSE.
		this.hasPicture = hasPicture;
	}

	/**
	 * @param manufacturer
	 *            the manufacturer to set
	 */
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	/**
	 * @param model
	 *            the model to set
	 */
	public void setModel(String model) {
		this.model = model;
	}

	/**
	 * @param serialNumber
	 *            the serialNumber to set
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @param uid
	 *            the uid to set
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		// Includes hasPicture, unlike equals and hashCode.
		return "DTOEquipment [displayName=" + this.displayName + ", manufacturer=" + this.manufacturer + ", model="
				+ this.model + ", serialNumber=" + this.serialNumber + ", status=" + this.status + ", type=" + this.type
				+ ", uid=" + this.uid + ", hasPicture=" + this.hasPicture + "]";
	}

}
