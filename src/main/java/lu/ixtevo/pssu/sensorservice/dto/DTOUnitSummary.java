package lu.ixtevo.pssu.sensorservice.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import lu.ixtevo.pssu.common.dto.UnitId;
import lu.ixtevo.tools.datatype.DateUtils;

/**
 * Summary unit status containing sensor value summary for UI display
 */
public class DTOUnitSummary {
    /** id of attached mission */
    private String missionId;
    /** summaries of latest probe values */
    private List<DTOProbeSummary> probeSummaryList = new ArrayList<DTOProbeSummary>();
    /** id of unit */
    private UnitId unitId;
    /** latest update time */
    private Date modTime;
    /** latest location of unit */
    private DTOLocationSummary locSummary;

    public DTOUnitSummary() {
    }

    /**
     * Create new unit summary
     * 
     * @param unitId
     *            unit id
     * @param modTime
     *            modification time
     * @param locSummary
     *            latest location summary
     * @param list
     *            summary of probe values
     */
    public DTOUnitSummary(UnitId unitId, Date modTime, DTOLocationSummary locSummary, List<DTOProbeSummary> list) {
        if (unitId == null) {
            throw new IllegalArgumentException("Invalid unit, no id given");
        }
        if (modTime == null) {
            throw new IllegalArgumentException("Invalid unit, null modTime given");
        }
        // Same rule as DTODeviceSummary: a location summary or a non-empty probe list is required.
        if (locSummary == null && (list == null || list.isEmpty())) {
            throw new IllegalArgumentException("Invalid unit, contains no sensor summary");
        }
        this.unitId = unitId;
        this.modTime = new Date(modTime.getTime());
        this.locSummary = locSummary;
        // Stored by reference. modTime is derived only when a setter or constructor calls
        // updateModTime, so later changes to the list do not move it.
        this.probeSummaryList = list;
        updateModTime();
    }

    /**
     * Private method to compute the modification time from the latest location
     * and the most recent probe values
     */
    private void updateModTime() {
        // Starts from the location time, then takes any probe time that DateUtils.after reports as
        // later. For example, a location at 10:00 with probes at 10:05 and 09:50 gives 10:05.
        // Summaries or values with a null time are skipped. If none has a time, modTime keeps
        // the value set before.
        Date latestUpdated = null;
        if (locSummary != null && locSummary.getLatestValue() != null && locSummary.getLatestValue().getTime() != null) {
            latestUpdated = locSummary.getLatestValue().getTime();
        }
        if (probeSummaryList != null) {
            for (DTOProbeSummary dtoProbeSummary : probeSummaryList) {
                if (dtoProbeSummary != null && dtoProbeSummary.getLatestValue() != null && dtoProbeSummary.getLatestValue().getTime() != null
                        && DateUtils.after(dtoProbeSummary.getLatestValue().getTime(), latestUpdated)) {
                    latestUpdated = dtoProbeSummary.getLatestValue().getTime();
                }
            }
        }
        if (latestUpdated != null) {
            modTime = latestUpdated;
        }
    }

    public DTOLocationSummary getLocSummary() {
        return locSummary;
    }

    public String getMissionId() {
        return missionId;
    }

    public Date getModTime() {
        if (modTime == null) {
            return null;
        }
        // Returns a copy, or null when no time was set or found.
        return new Date(modTime.getTime());
    }

    public List<DTOProbeSummary> getProbeSummaryList() {
        return probeSummaryList;
    }

    public UnitId getUnitId() {
        return unitId;
    }

    @XmlElement(name = "loc", required = false)
    public void setLocSummary(DTOLocationSummary locSummary) {
        this.locSummary = locSummary;
        // Each setter for loc or probes recomputes modTime, so it follows the latest
        // sensor time.
        updateModTime();
    }

    @XmlElement(name = "missionId", required = false)
    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }

    @XmlAttribute(name = "modTime", required = true)
    public void setModTime(Date modTime) {
        if (modTime == null) {
            this.modTime = null;
        } else {
            this.modTime = new Date(modTime.getTime());
        }
    }

    @XmlElement(name = "probes", required = false)
    public void setProbeSummaryList(List<DTOProbeSummary> probeSummaryList) {
        this.probeSummaryList = probeSummaryList;
        updateModTime();
    }

    @XmlElement(name = "unitId", required = true)
    public void setUnitId(UnitId unitId) {
        this.unitId = unitId;
    }

}
