/*
 * Identifies an archived camera picture by mission, middleware, device and timestamp, kept in the
 * payload as media=pic|type=archive|device=<id>|timestamp=<n>. One constructor formats that
 * payload from its parts; the other decodes text in exportValue form, without the service prefix.
 * getURLRightPart turns the fields into the camera service download path. The comment field sits
 * outside the payload, so it is lost when the id goes through text and is ignored by equals.
 */
package lu.ixtevo.pssu.common.dto.internalid;

import lu.ixtevo.pssu.common.enums.ServiceEnum;

public class CameraSrvPictureInternalID extends InternalID {

    public static final String FILTER = "media=pic";

    public static final String PATTERN = "%s|type=archive|device=%s|timestamp=%d";

    private String comment;

    private String deviceId;

    private String media;

    private long timestamp;

    private String type;

    public CameraSrvPictureInternalID() {
    }

    public CameraSrvPictureInternalID(final String in_value) {
        super(ServiceEnum.CameraSrv, in_value);

        // Pieces are read by position, so their order must match PATTERN. A device id holding '|'
        // or '/' shifts or cuts them, and a non-numeric timestamp makes Long.valueOf throw
        // NumberFormatException.
        final String[] payloadParts = processRightPart(in_value);
        setMedia(getValueOfKeyValue(payloadParts[0]));
        setType(getValueOfKeyValue(payloadParts[1]));
        setDeviceId(getValueOfKeyValue(payloadParts[2]));
        setTimestamp(Long.valueOf(getValueOfKeyValue(payloadParts[3])));
    }

    public CameraSrvPictureInternalID(final String in_missionId, final String in_middlewareId,
            final String in_deviceId, final long in_timestamp) {
        super(ServiceEnum.CameraSrv, in_missionId, in_middlewareId,
                String.format(PATTERN, FILTER, in_deviceId, in_timestamp));
        this.setMissionId(in_missionId);
        this.setMiddlewareId(in_middlewareId);
        this.setPayload(String.format(PATTERN, FILTER, in_deviceId, in_timestamp));
        // getValueOfKeyValue("media=pic") yields "pic", so media agrees with the payload written
        // above.
        this.setMedia(getValueOfKeyValue(FILTER));
        this.setType("archive");
        this.setDeviceId(in_deviceId);
        this.setTimestamp(in_timestamp);
    }

    public String getComment() {
        return comment;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final String getMedia() {
        return media;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final String getType() {
        return type;
    }

    @Override
    public String getURLRightPart() {
        // For example, device d1, mission m1, middleware mw1 and timestamp 5 give
        // cameraservice/out/rest/devices/d1/m1.mw1/pic/archive/5.
        return String.format("cameraservice/out/rest/devices/%s/%s.%s/pic/archive/%d", deviceId, this.getMissionId(),
                this.getMiddlewareId(), timestamp);
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final void setMedia(String media) {
        this.media = media;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setType(String type) {
        this.type = type;
    }

}
