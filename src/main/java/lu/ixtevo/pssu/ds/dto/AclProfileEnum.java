/*
 * Maps each access-profile constant to a lowercase text id and resolves a text id back to its
 * constant; the lookup is the only logic, the rest is a fixed table.
 */
package lu.ixtevo.pssu.ds.dto;

import org.apache.commons.lang3.StringUtils;

public enum AclProfileEnum {
	FIELD_USER("field_user"), OPERATIONAL_MAP_USER("operational_map_user"), FILE_SHARING(
			"file_sharing"), FORM_DESIGNER("form_designer"), FORM_VALIDATOR(
			"form_validator"), MISSION_ADMIN("mission_admin"), MISSION_USER_ADMIN(
			"mission_user_admin"), ORGANIZATION_ADMIN("organization_admin"), ORGANIZATION_USER_ADMIN(
			"organization_user_admin"), ORGANIZATION_FLEET_MANAGER(
			"organization_fleet_manager"), SECURITY_OFFICER("security_officer"), SELF_SERVICE(
			"self_service"), SUPER_ADMIN("super_admin"), ALPDIRIS_FIELD_USER("alpdiris_field_user"), ALPDIRIS_MISSION_ADMIN(
			"alpdiris_mission_admin");

	private String id;

	private AclProfileEnum(final String id) {
		this.id = id;
	}

	/**
	 * @return the enum whose id is params. In case of null parameter or
	 *         unmanaged one, an IllegalArgumentException is thrown.
	 */
	public static final AclProfileEnum findById(String id) {
		// Null, empty or whitespace-only input skips the scan and goes straight to the exception.
		// Otherwise constants are tried in declaration order and the first case-insensitive id
		// match wins, so "Super_Admin" yields SUPER_ADMIN.
		if (StringUtils.isNotBlank(id)) {
			for (final AclProfileEnum enu : AclProfileEnum.values()) {
				if (enu.getId().equalsIgnoreCase(id)) {
					return enu;
				}
			}
		}
		throw new IllegalArgumentException(String.format(
				"id %s do not exist", id));
	}

	public String getId() {
		return this.id;
	}

}
