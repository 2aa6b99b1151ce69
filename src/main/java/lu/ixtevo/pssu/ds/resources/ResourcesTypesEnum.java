/*
 * Lists the catalogues of resource types, each tied to a camelCase key. findByValue turns a key
 * back into its constant, ignoring case. The keys do not always follow from the constant names:
 * FENCE_SEVERITY maps to "fenceSeverityTypes", and VEHICLE_ID_TYPES maps to "vehicleIDTypes". Code
 * that needs the key should therefore call getValue(), while ConsistencyCheckReport uses name() as
 * its map key.
 */
package lu.ixtevo.pssu.ds.resources;

import javax.annotation.CheckForNull;

public enum ResourcesTypesEnum
{
	ACL_PERMISSION_TYPES("aclPermissionTypes"),
	CERTIFICATION_TYPES("certificationTypes"),
	COMMUNICATION_URI_TYPES("communicationUriTypes"),
	COUNTRY_TYPES("countryTypes"),
	EQUIPMENT_STATUS_TYPES("equipmentStatusTypes"),
	EQUIPMENT_TYPES("equipmentTypes"),
	EVENT_TYPES("eventTypes"),
	EXTERNAL_ID_TYPES("externalIdTypes"),
	FENCE_SEVERITY("fenceSeverityTypes"),
	FENCE_TYPES("fenceTypes"),
	KIT_STATUS_TYPES("kitStatusTypes"),
	KIT_TYPES("kitTypes"),
	MAP_OVERLAY_VECTOR_CATEGORY_TYPES("mapOverlayVectorCategoryTypes"),
	MISSION_CATEGORY_TYPES("missionCategoryTypes"),
	MISSION_CERTAINTY_TYPES("missionCertaintyTypes"),
	MISSION_SCOPE_TYPES("missionScopeTypes"),
	MISSION_SEVERITY_TYPES("missionSeverityTypes"),
	MISSION_STATUS_TYPES("missionStatusTypes"),
	MISSION_URGENCY_TYPES("missionUrgencyTypes"),
	ORGANIZATION_CATEGORY_TYPES("organizationCategoryTypes"),
	ORGANIZATION_TYPES("organizationTypes"),
	PERSONAL_TITLE_TYPES("personalTitleTypes"),
	PHONE_TYPES("phoneTypes"),
	PUBLIC_LAYER_TYPES("publicLayerTypes"),
	SCENE_STATUS_TYPES("sceneStatusTypes"),
	SCENE_VISIBILITY_TYPES("sceneVisibilityTypes"),
	SECURITY_LEVEL_TYPES("securityLevelTypes"),
	SPOKEN_LANGUAGE_LEVEL_TYPES("spokenLanguageLevelTypes"),
	SPOKEN_LANGUAGE_TYPES("spokenLanguageTypes"),
	USER_TYPES("userTypes"),
	VEHICLE_ID_TYPES("vehicleIDTypes"),
	VEHICLE_TYPES("vehicleTypes");

	/**
	 * Matching ignores case, so "vehicleidtypes" finds VEHICLE_ID_TYPES. A null or unmatched value
	 * goes through every constant, because equalsIgnoreCase(null) is false, and the method returns
	 * null.
	 */
	@CheckForNull
	public static ResourcesTypesEnum findByValue(final String value)
	{
		for (final ResourcesTypesEnum rte : ResourcesTypesEnum.values())
		{
			if (rte.getValue().equalsIgnoreCase(value))
			{
				return rte;
			}
		}

		return null;
	}

	/**
	 * The camelCase key, which is distinct from the constant's name().
	 */
	private final String value;

	ResourcesTypesEnum(final String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return this.value;
	}
}
