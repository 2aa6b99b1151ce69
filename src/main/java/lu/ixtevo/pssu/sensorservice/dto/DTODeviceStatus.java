/*
 * Pairs a device id with an optional modification time, bound to XML as attributes through the
 * setters, with id required and modTime optional.
 */
package lu.ixtevo.pssu.sensorservice.dto;

import javax.xml.bind.annotation.XmlAttribute;

public class DTODeviceStatus {
    private String deviceId;
    private Long modTime;

    /**
     * The no-arg constructor lets an object be created empty and filled through the setters.
     */
    public DTODeviceStatus() {
    }

    public DTODeviceStatus(String deviceId, Long modTime) {
        this.deviceId = deviceId;
        this.modTime = modTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Long getModTime() {
        return modTime;
    }

    @XmlAttribute(name = "id", required = true)
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @XmlAttribute(name = "modTime", required = false)
    public void setModTime(Long modTime) {
        this.modTime = modTime;
    }

}
