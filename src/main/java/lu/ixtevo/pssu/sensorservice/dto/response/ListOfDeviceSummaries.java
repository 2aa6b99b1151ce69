package lu.ixtevo.pssu.sensorservice.dto.response;

import java.util.List;

import lu.ixtevo.pssu.sensorservice.dto.DTODeviceSummary;

/**
 * Simple helper class to translate a list of device summaries into a serialisable object for network
 * communication
 */
public class ListOfDeviceSummaries {

    /**
     * Stays null until set. The list is kept as given, so later edits to it are part of what gets
     * serialised.
     */
    private List<DTODeviceSummary> deviceSummaries;

    public List<DTODeviceSummary> getDeviceSummaries() {
        return deviceSummaries;
    }

    public void setDeviceSummaries(List<DTODeviceSummary> deviceSummaries) {
        this.deviceSummaries = deviceSummaries;
    }
}
