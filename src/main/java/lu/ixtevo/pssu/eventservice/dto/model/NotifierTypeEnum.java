package lu.ixtevo.pssu.eventservice.dto.model;

/**
 * Indicates notifier type. A notifier type represents a way to sent an event to
 * personnel/others. This type is used by {@link DTONotifier}.
 *
 */
public enum NotifierTypeEnum {

    /**
     * DtoDefaultNotifier keeps these in a Set, so each type appears at most once.
     */
    EMAIL,

    GCM,

    LOG,

    PORTAL,
    
    SMS;

}
