/*
 * Carries a short and a long description text, either of which may be null. equals and hashCode
 * both use the two strings, with null matching only null, so instances behave as values in sets
 * and maps; toString prints both.
 */
package lu.ixtevo.pssu.mapelement.dto.model;

public class DTODescription {

	private String shortDescription;
	private String longDescription;

	public DTODescription() {
		super();
		//needed for JSON deserialization
	}

	public DTODescription(String shortD, String longD) {
		this();
		shortDescription = shortD;
		longDescription = longD;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing getClass rather than using instanceof means a subclass instance never equals a
		// DTODescription, which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		DTODescription other = (DTODescription) obj;
		if (longDescription == null) {
			if (other.longDescription != null)
				return false;
		} else if (!longDescription.equals(other.longDescription))
			return false;
		if (shortDescription == null) {
			if (other.shortDescription != null)
				return false;
		} else if (!shortDescription.equals(other.shortDescription))
			return false;
		return true;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes longDescription first and shortDescription second; with both null the result is
		// 31 * (31 * 1 + 0) + 0 = 961.
		result = prime * result
				+ ((longDescription == null) ? 0 : longDescription.hashCode());
		result = prime
				* result
				+ ((shortDescription == null) ? 0 : shortDescription.hashCode());
		return result;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	@Override
	public String toString() {
		return "DTODescription [longDescription=" + longDescription
				+ ", shortDescription=" + shortDescription + "]";
	}

	
}
