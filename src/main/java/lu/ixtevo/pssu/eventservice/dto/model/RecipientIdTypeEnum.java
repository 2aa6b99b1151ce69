package lu.ixtevo.pssu.eventservice.dto.model;

/**
 * Used by {@link DTONotifierRecipient} to define type of id being used.
 *
 */
public enum RecipientIdTypeEnum {

    /**
     * User email.
     */
    EMAIL,

    /**
     * Google cloud messaging. User might have several one active GCMID
     * registered by the mobile device.
     */
    GCM,

    /**
     * LDAP ID of a mission.
     */
    LDAP_MISSION,
    /**
     * LDAP ID of a user.
     */
    LDAP_USER,

    /**
     * user mobile phone number.
     */
    MOBILE;
}
