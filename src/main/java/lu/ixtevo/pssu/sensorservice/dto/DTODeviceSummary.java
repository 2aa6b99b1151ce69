package lu.ixtevo.pssu.sensorservice.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Summary device status containing sensor value summary for UI display
 */
public class DTODeviceSummary {
    /** id of attached mission */
    private String missionId;
    /** summaries of latest probe values */
    private List<DTOProbeSummary> probeSummaryList = new ArrayList<DTOProbeSummary>();
    /** id of device */
    private String id;
    /** latest update time */
    private Long modTime;
    /** latest location summary */
    private DTOLocationSummary locSummary;

    /**
     * Leaves id and modTime null. The checks in the other constructor are not applied here or in
     * any setter.
     */
    public DTODeviceSummary() {
    }

    /**
     * Create new device summary
     * @param id device id
     * @param modTime modification time
     * @param locSummary latest location summary
     * @param list summary of probe values
     */
    public DTODeviceSummary(String id, Long modTime, DTOLocationSummary locSummary,
            List<DTOProbeSummary> list) {
        if (id == null) {
            throw new IllegalArgumentException("Invalid device, no id given");
        }
        if (modTime == null) {
            throw new IllegalArgumentException("Invalid device, null modTime given");
        }
        // At least one sensor summary is required: a location summary, or a non-empty probe list.
        // A null location with a null or empty list is rejected.
        if (locSummary == null && (list == null || list.isEmpty())) {
            throw new IllegalArgumentException("Invalid device, contains no sensor summary");
        }
        this.id = id;
        this.modTime = modTime;
        this.locSummary = locSummary;
        // The list is stored as given, not copied, so later changes by the caller show up in this
        // summary.
        this.probeSummaryList = list;
    }

    public String getId() {
        return id;
    }

    public DTOLocationSummary getLocSummary() {
        return locSummary;
    }

    public String getMissionId() {
        return missionId;
    }

    public Long getModTime() {
        return modTime;
    }

    public List<DTOProbeSummary> getProbeSummaryList() {
        return probeSummaryList;
    }

    @XmlAttribute(name = "id", required = true)
    public void setId(String id) {
        this.id = id;
    }

    @XmlElement(name = "loc", required = false)
    public void setLocSummary(DTOLocationSummary locSummary) {
        this.locSummary = locSummary;
    }

    @XmlElement(name = "missionId", required = false)
    public void setMissionId(String missionId) {
        // Only this setter sets missionId. No constructor takes it, so it stays null until set.
        this.missionId = missionId;
    }

    @XmlAttribute(name = "modTime", required = true)
    public void setModTime(Long modTime) {
        this.modTime = modTime;
    }
    
    @XmlElement(name = "probes", required = false)
    public void setProbeSummaryList(List<DTOProbeSummary> probeSummaryList) {
        this.probeSummaryList = probeSummaryList;
    }
}
