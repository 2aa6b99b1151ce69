/*
 * Identifies one device in the sensor service as an internal ID whose payload has the form
 * type=device|deviceId=<id>, e.g. type=device|deviceId=d7. One constructor reads an existing ID
 * string through inherited parsing helpers. The other builds the payload from mission, middleware
 * and device IDs and sets every field directly. getURLRightPart turns the mission and device IDs
 * into a relative path.
 */
package lu.ixtevo.pssu.common.dto.internalid;

import lu.ixtevo.pssu.common.enums.ServiceEnum;

public class SensorSrvDeviceInternalID extends InternalID {
	public static final String PATTERN = "%s|deviceId=%s";
	public static final String FILTER = "type=device";

	private String deviceId;
	private String type;

	public SensorSrvDeviceInternalID() {
	}

	public SensorSrvDeviceInternalID(String internalId) {
		super(ServiceEnum.SensorSrv, internalId);
		// Index 0 must hold the type pair and index 1 the deviceId pair, so an ID with fewer than
		// two parts throws ArrayIndexOutOfBoundsException.
		String strings[] = processRightPart(internalId);
		setType(getValueOfKeyValue(strings[0]));
		setDeviceId(getValueOfKeyValue(strings[1]));
	}

	public SensorSrvDeviceInternalID(String missionId, String middlewareId, String deviceId) {
		super(ServiceEnum.SensorSrv, missionId, middlewareId, String.format(PATTERN, FILTER, deviceId));
		// And now we set back the mission and middleware IDs
		setMissionId(missionId);
		setMiddlewareId(middlewareId);
		setPayload(String.format(PATTERN, FILTER, deviceId));
		setType(getValueOfKeyValue(FILTER));
		setDeviceId(deviceId);
	}

	public final String getDeviceId() {
		return deviceId;
	}

	public final String getType() {
		return type;
	}

	@Override
	public String getURLRightPart() {
		// Mission m1 and device d7 give sensorservice/out/gson/device/m1/d7.
		return String.format("sensorservice/out/gson/device/%s/%s", getMissionId(), deviceId);
	}

	public final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public final void setType(String type) {
		this.type = type;
	}
}
