/*
 * Declares eight plain constants with no fields or methods; reordering them changes each ordinal.
 */
package lu.ixtevo.pssu.eventservice.dto.model;

public enum GoogleCloudMessagingDataIdEnum {

    EVENT_TYPE,

    MISSION_ID,

    USER_STATUS,

    USER_TRACE_PRIVACY,

    MESSAGE,

    PUSH_LOCATION_ID,

    TYPE,

    VALIDATION_TOKEN

}
