/*
 * Names the components that can emit an event: phone clients on two platforms, the portal, the CIS
 * and several services.
 */
package lu.ixtevo.pssu.common.enums;

/*
 * Enum for event sources
 */
public enum EventSourceEnum {
	EVENT_SOURCE_ANDROID_PHONE_CLIENT,
	EVENT_SOURCE_CAMERA_SERVICE,
	EVENT_SOURCE_DIRECTORY_SERVICE,
	EVENT_SOURCE_EVENT_SERVICE,
	EVENT_SOURCE_IOS_PHONE_CLIENT,
	EVENT_SOURCE_MAPELEMENT_SERVICE,
	EVENT_SOURCE_MAPTILE_SERVICE,
	EVENT_SOURCE_PORTAL,
	EVENT_SOURCE_SENSOR_SERVICE,
	EVENT_SOURCE_CIS;
}
