/*
 * Identifies an archived camera video by mission, middleware, device and timestamp, kept in the
 * payload as media=vid|type=archive|device=<id>|timestamp=<n>. The four-argument constructor
 * writes that payload; the one-argument constructor reads it back from text in exportValue form,
 * without the service prefix. getURLRightPart builds the camera service path from the getters. The
 * comment field is not in the payload, so it does not survive a text round-trip and does not count
 * in equals or hashCode.
 */
package lu.ixtevo.pssu.common.dto.internalid;

import lu.ixtevo.pssu.common.enums.ServiceEnum;

public class CameraSrvVideoInternalID extends InternalID {

    public static final String FILTER = "media=vid";

    public static final String PATTERN = "%s|type=archive|device=%s|timestamp=%d";

    private String comment;

    private String deviceId;

    private String media;

    private long timestamp;

    private String type;

    public CameraSrvVideoInternalID() {
    }

    public CameraSrvVideoInternalID(final String in_value) {
        super(ServiceEnum.CameraSrv, in_value);

        // processRightPart has already set mission, middleware and payload; the four pieces are
        // taken by position. A '|' inside the device id would shift them, and a non-numeric
        // timestamp throws NumberFormatException.
        final String[] payloadParts = processRightPart(in_value);
        setMedia(getValueOfKeyValue(payloadParts[0]));
        setType(getValueOfKeyValue(payloadParts[1]));
        setDeviceId(getValueOfKeyValue(payloadParts[2]));
        setTimestamp(Long.valueOf(getValueOfKeyValue(payloadParts[3])));
    }

    public CameraSrvVideoInternalID(final String in_missionId, final String in_middlewareId,
            final String in_deviceId, final long in_timestamp) {
        super(ServiceEnum.CameraSrv, in_missionId, in_middlewareId,
                String.format(PATTERN, FILTER, in_deviceId, in_timestamp));
        this.setMissionId(in_missionId);
        this.setMiddlewareId(in_middlewareId);
        this.setPayload(String.format(PATTERN, FILTER, in_deviceId, in_timestamp));
        // "vid" is derived from FILTER, so the media field matches the payload.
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
        // For example, device d2, mission m1, middleware mw1 and timestamp 9 give
        // cameraservice/out/rest/devices/d2/m1.mw1/vid/archive/9.
        return String.format("cameraservice/out/rest/devices/%s/%s.%s/vid/archive/%d", getDeviceId(),
                this.getMissionId(), getMiddlewareId(), getTimestamp());
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public final void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    public final void setMedia(final String media) {
        this.media = media;
    }

    public final void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setType(final String type) {
        this.type = type;
    }

}
