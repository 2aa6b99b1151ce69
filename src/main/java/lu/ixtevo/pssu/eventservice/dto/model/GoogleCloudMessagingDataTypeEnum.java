/*
 * Declares ten plain constants with no fields or methods; renaming one changes its name() and
 * valueOf() string.
 */
package lu.ixtevo.pssu.eventservice.dto.model;

public enum GoogleCloudMessagingDataTypeEnum {

    HEAD_COUNT,

    SET_USER_STATUS,

    SET_USER_TRACE_PRIVACY,

    PUSH_LOCATION,

    MESSAGE,

    TRACKING_START,

    TRACKING_STOP,

    MISSION_RESTRICTED_SUBSCRIPTION_ACCEPTED,

    MISSION_RESTRICTED_SUBSCRIPTION_REJECTED,

    REPORTER_CONFIGURATION

}
