/*
 * Maps a gender string to one of two constants by comparing it, ignoring case, with each
 * constant's lowercase id.
 */
package lu.ixtevo.pssu.ds.model;

import org.apache.commons.lang3.StringUtils;

public enum GenderEnum {
	
	MALE("male"),
	FEMALE("female");

    private final String id;

    private GenderEnum(String id) {
        this.id = id;
    }

    public final static GenderEnum findById(final String id) {
        // Null, blank or unmatched input returns null; "Female" finds FEMALE.
        if (StringUtils.isNotBlank(id)) {
            for (final GenderEnum ge : GenderEnum.values()) {
                if (ge.getId().equalsIgnoreCase(id)) {
                    return ge;
                }
            }
        }

        return null;
    }
    
    public String getId() {
        return id;
    }
	
}
