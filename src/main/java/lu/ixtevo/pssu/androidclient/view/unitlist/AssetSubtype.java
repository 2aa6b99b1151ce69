/*
 * Lists asset subtypes and resolves a name to one of them case-insensitively, falling back to
 * UNDEFINED for a blank or unmatched name.
 */
package lu.ixtevo.pssu.androidclient.view.unitlist;

import org.apache.commons.lang3.StringUtils;

public enum AssetSubtype {
	AIRPLANE,
	ARMORED_VEHICLE,
	BUS,
	CAR,
	CONTAINER,
	DOG,
	HELICOPTER,
	NOSACOCOMP,
	NOSACORACK,
	NOSACORAPID,
	NOSACOREGULAR,
	SHIP,
	TRAIN,
	TRUCK,
	UNDEFINED,
	VAN;

	public static final AssetSubtype findByName(String name) {
		AssetSubtype matchingEnumValue = UNDEFINED;
		if (StringUtils.isNotBlank(name)) {
			for (AssetSubtype enumValue : AssetSubtype.values()) {
				// equalsIgnoreCase lets names such as "car" or "Car" both resolve to CAR.
				if (enumValue.name().equalsIgnoreCase(name)) {
					matchingEnumValue = enumValue;
					break;
				}
			}
		}
		return matchingEnumValue;
	}
}
