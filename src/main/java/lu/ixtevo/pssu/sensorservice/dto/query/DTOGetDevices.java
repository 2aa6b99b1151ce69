/*
 * Mutable query holder pairing one mission id with a list of device ids; each setter stores the
 * given reference as passed, and both fields stay null until set.
 */
package lu.ixtevo.pssu.sensorservice.dto.query;

import java.util.List;

/**
 * Query class for obtaining devices associated with a mission
 */
public class DTOGetDevices {

    private List<String> devices;
    private String missionId;

    public List<String> getDevices() {
        return devices;
    }

    public String getMissionId() {
        return missionId;
    }

    public void setDevices(List<String> devices) {
        this.devices = devices;
    }

    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }
}
