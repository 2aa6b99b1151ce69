/*
 * Holds a list of device status entries; it starts empty, so the getter returns a list until the
 * setter replaces it.
 */
package lu.ixtevo.pssu.sensorservice.dto;

import java.util.ArrayList;
import java.util.List;

public class AllDTODeviceStatus {
    private List<DTODeviceStatus> deviceStatus = new ArrayList<DTODeviceStatus>();

    public List<DTODeviceStatus> getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(List<DTODeviceStatus> deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

}
