/*
 * Lists device capabilities, each with a fixed lowercase string returned by getType, e.g.
 * SR_HUMIDITY gives sr-humidity.
 */
package lu.ixtevo.pssu.common.enums;

public enum DeviceCapabilityEnum {

	CAMERA("camera"),
	GPS("gps"),
	SR_BATTERYLEVEL("sr-batterylevel"),
	SR_HEARTBEATRATE("sr-heartbeatrate"),
	SR_HUMIDITY("sr-humidity"),
	SR_RSSIPOWER("sr-rssipower"),
	SR_TEMPERATURE("sr-temperature");

	private final String type;

	DeviceCapabilityEnum(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
