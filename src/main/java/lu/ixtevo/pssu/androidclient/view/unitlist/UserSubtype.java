package lu.ixtevo.pssu.androidclient.view.unitlist;

import org.apache.commons.lang3.StringUtils;

public enum UserSubtype {

	ADMINISTRATIVE, ELECTRICAL, EUCP, IT, MECHANICAL,
	MEDICAL, MILITARY, OPERATOR, PARAMEDICAL, STANDARD, 
    UN, UNDEFINED;
	
	/**
	 * Gets the enum by given <code>name</code>.
	 * @param name Name to find
	 * @return Found value or <code>UNDEFINED</code> when not found.
	 */
	public static final UserSubtype findByName(String name) {
		// Null, empty or whitespace-only names skip the search and yield UNDEFINED.
		if (StringUtils.isNotBlank(name)) {
			for (UserSubtype userSubtype : UserSubtype.values()) {
				// Matching ignores case, so "medical" and "MEDICAL" both give MEDICAL.
				if (userSubtype.name().equalsIgnoreCase(name)) {
					return userSubtype;
				}
			}
		}
		return UNDEFINED;
	}
	
}
