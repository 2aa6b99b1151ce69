/*
 * Converts audit actions to and from Acl.CrudEnum by matching constant names.
 */
package lu.ixtevo.pssu.ds.dto;

import lu.ixtevo.tools.acl.Acl;

import org.apache.commons.lang3.StringUtils;

public enum AuditHistoryActionEnum {
	CREATE, DELETE, READ, UPDATE;

	public static AuditHistoryActionEnum fromACLCrud(final Acl.CrudEnum crud) {
		return AuditHistoryActionEnum.valueOf(crud.name().toUpperCase());
	}

	public static Acl.CrudEnum toACLCrud(final AuditHistoryActionEnum crud) {

		// Lowercases then capitalizes, so UPDATE looks up the Acl.CrudEnum constant "Update";
		// valueOf throws IllegalArgumentException if no such constant exists.
		return Acl.CrudEnum.valueOf(StringUtils.capitalize(crud.name()
				.toLowerCase()));
	}

};
