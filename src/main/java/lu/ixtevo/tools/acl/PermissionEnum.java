/*
 * Lists the features an Acl can grant rights on, each tagged at construction with a
 * PermissionTypeEnum that getType returns. Acl.parse looks constants up by exact name with valueOf
 * and asText writes the name back, so renaming or removing a constant makes stored entries that
 * use the old name fail to parse. Every name here uses only upper-case letters and underscores,
 * within the characters ACL_PATTERN accepts for the permission part.
 */
package lu.ixtevo.tools.acl;

import javax.annotation.Nonnull;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * With no XmlEnumValue on the constants, XML binding writes each one under its constant name, the
 * same text the Acl form uses.
 */
@XmlEnum
@XmlType(name = "permissionEnum")
public enum PermissionEnum
{
    /**
     * Each constant passes its type to the constructor; the type is fixed per constant and plays
     * no part in how Acl matches or compares rights.
     */
    PSSU_ABOUT(PermissionTypeEnum.PORTAL),
    PSSU_ACCOUNT(PermissionTypeEnum.MIDDLEWARE),
    PSSU_ACL_PROFILES(PermissionTypeEnum.MIDDLEWARE),
    PSSU_ACL_PROFILES_MISSIONS_ASSIGNMENT(PermissionTypeEnum.MIDDLEWARE),
    PSSU_ACL_PROFILES_MISSIONS_ASSIGNMENT_WILDCARD(PermissionTypeEnum.MIDDLEWARE),
    PSSU_ACL_PROFILES_ORGANIZATIONS_ASSIGNMENT(PermissionTypeEnum.MIDDLEWARE),
    PSSU_ACL_PROFILES_ORGANIZATIONS_ASSIGNMENT_WILDCARD(PermissionTypeEnum.MIDDLEWARE),
    PSSU_ACL_PROFILES_TRANSFER_MISSION_OWNER(PermissionTypeEnum.MIDDLEWARE),
    PSSU_ACL_PROFILES_USERS_ASSIGNMENT(PermissionTypeEnum.MIDDLEWARE),
    PSSU_CERTIFICATIONS(PermissionTypeEnum.MIDDLEWARE),
    PSSU_DASHBOARD(PermissionTypeEnum.PORTAL),
    PSSU_DEVICES(PermissionTypeEnum.MIDDLEWARE),
    PSSU_DOCUMENTS(PermissionTypeEnum.PORTAL),
    PSSU_EMER_PROTOCOL(PermissionTypeEnum.PORTAL),
    PSSU_EVENTS(PermissionTypeEnum.MIDDLEWARE),
    PSSU_EVENTS_ALERT(PermissionTypeEnum.PORTAL),
    PSSU_FENCES(PermissionTypeEnum.MIDDLEWARE),
    PSSU_FENCES_MISSIONS_ASSIGNMENT(PermissionTypeEnum.MIDDLEWARE),
    PSSU_FFA(PermissionTypeEnum.MIDDLEWARE),
    PSSU_FORM_CONTRIBUTOR(PermissionTypeEnum.PORTAL),
    PSSU_FORM_DESIGNER(PermissionTypeEnum.PORTAL),
    PSSU_FORM_VALIDATOR(PermissionTypeEnum.PORTAL),
    PSSU_GEOSEARCH(PermissionTypeEnum.PORTAL),
    PSSU_GEOZONES(PermissionTypeEnum.MIDDLEWARE),
    PSSU_HEAD_COUNT(PermissionTypeEnum.MIDDLEWARE),
    PSSU_HISTORY_USER_REGISTRATION(PermissionTypeEnum.MIDDLEWARE),
    /**
     * Marked deprecated yet still a normal constant, so valueOf still resolves it and text naming
     * it still parses.
     */
    @Deprecated PSSU_HOME(PermissionTypeEnum.PORTAL),
    PSSU_KITS_AND_EQUIPMENT(PermissionTypeEnum.MIDDLEWARE),
    PSSU_LOCATION_REQUEST(PermissionTypeEnum.MIDDLEWARE),
    PSSU_LOGBOOK(PermissionTypeEnum.PORTAL),
    PSSU_MAP_ANNOTATIONS(PermissionTypeEnum.MIDDLEWARE),
    PSSU_MAP_OVERLAY_VECTOR(PermissionTypeEnum.MIDDLEWARE),
    PSSU_MEDIA_GALLERY(PermissionTypeEnum.PORTAL),
    PSSU_MIDDLEWARES(PermissionTypeEnum.MIDDLEWARE),
    PSSU_MISSIONS(PermissionTypeEnum.MIDDLEWARE),
    PSSU_MISSIONS_CASUALTIES(PermissionTypeEnum.MIDDLEWARE),
    PSSU_MISSIONS_COMMON_ALERTING_PROTOCOL(PermissionTypeEnum.MIDDLEWARE),
    PSSU_MISSIONS_EMAILS_ACCOUNTS(PermissionTypeEnum.MIDDLEWARE),
    PSSU_MISSIONS_INVITES(PermissionTypeEnum.MIDDLEWARE),
    PSSU_MISSIONS_USERS_ASSIGNMENT(PermissionTypeEnum.MIDDLEWARE),
    PSSU_MISSIONS_VEHICLES_ASSIGNMENT(PermissionTypeEnum.MIDDLEWARE),
    PSSU_NOTIFIER_CONFIGURATION(PermissionTypeEnum.MIDDLEWARE),
    PSSU_OPERATIONAL_PICTURE(PermissionTypeEnum.PORTAL),
    PSSU_ORGANIZATIONS(PermissionTypeEnum.MIDDLEWARE),
    PSSU_ORGANIZATIONS_USERS_ASSIGNMENT(PermissionTypeEnum.MIDDLEWARE),
    PSSU_ORGANIZATIONS_VEHICLES_ASSIGNMENT(PermissionTypeEnum.MIDDLEWARE),
    PSSU_RESOURCES_TYPES(PermissionTypeEnum.MIDDLEWARE),
    PSSU_SECURITY(PermissionTypeEnum.PORTAL),
    PSSU_SENSOR_THRESHOLDS(PermissionTypeEnum.MIDDLEWARE),
    PSSU_TRACKING_CONFIGURATION(PermissionTypeEnum.MIDDLEWARE),
    PSSU_TRACKING_START_STOP(PermissionTypeEnum.MIDDLEWARE),
    PSSU_TRACKING_USERS(PermissionTypeEnum.MIDDLEWARE),
    PSSU_TRACKING_VEHICLES(PermissionTypeEnum.MIDDLEWARE),
    PSSU_USERS(PermissionTypeEnum.MIDDLEWARE),
    PSSU_USERS_DEVICES_ASSIGNMENT(PermissionTypeEnum.MIDDLEWARE),
    PSSU_USERS_STATUS(PermissionTypeEnum.MIDDLEWARE),
    PSSU_USERS_TRACE_PRIVACY(PermissionTypeEnum.MIDDLEWARE),
    PSSU_USERS_WITHOUT_MISSION(PermissionTypeEnum.MIDDLEWARE),
    PSSU_VEHICLES(PermissionTypeEnum.MIDDLEWARE),
    PSSU_VEHICLES_DEVICES_ASSIGNMENT(PermissionTypeEnum.MIDDLEWARE),
    PSSU_VEHICLES_KITS_ASSIGNMENT(PermissionTypeEnum.MIDDLEWARE),
    PSSU_VEHICLES_WITHOUT_MISSION(PermissionTypeEnum.MIDDLEWARE),
    PSSU_VOIP(PermissionTypeEnum.MIDDLEWARE),
    PSSU_WIDGETS(PermissionTypeEnum.MIDDLEWARE);

    /**
     * Two-way grouping of permissions; Acl never reads it, and it is reached only through getType.
     */
    public enum PermissionTypeEnum
    {
        MIDDLEWARE, PORTAL
    }

    /**
     * Final and set once per constant, so every use of a permission sees the same type.
     */
    private final PermissionTypeEnum type;

    PermissionEnum(@Nonnull final PermissionTypeEnum type)
    {
        this.type = type;
    }

    /**
     * Returns the type given in the constant's declaration, for example PORTAL for PSSU_ABOUT and
     * MIDDLEWARE for PSSU_ACCOUNT.
     */
    public PermissionTypeEnum getType()
    {
        return type;
    }
}
