package lu.ixtevo.pssu.sensorservice.dto;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A summary of the latest device sensor status for GUI display
 */
public class DTOProbeSummary {
    /** probe type */
    private String probeType;
    /** latest probe value with status */
    private DTOProbeValue latestValue;

    
    /**
     * Leaves probeType and latestValue null. Only the two-argument constructor rejects nulls.
     */
    public DTOProbeSummary() {
    }

    /**
     * Create a new summary for given sensor type and latest sensor value.
     * @param stype sensor type
     * @param latestValue latest sensor value
     */
    public DTOProbeSummary(String stype, DTOProbeValue latestValue) {
        if (stype == null) {
            throw new IllegalArgumentException("Invalid null probe type provided");
        }
        if (latestValue == null) {
            throw new IllegalArgumentException("Invalid null latest value provided");
        }
        // Both were checked non-null above, so an instance built this way has a type and a latest
        // value until a setter changes them.
        this.probeType = stype;
        this.latestValue = latestValue;
    }

    public DTOProbeValue getLatestValue() {
        return latestValue;
    }

    public String getProbeType() {
        return probeType;
    }

    @XmlElement(name = "latest", required = true)
    public void setLatestValue(DTOProbeValue latestValue) {
        this.latestValue = latestValue;
    }

    @XmlAttribute(name = "type", required = true)
    public void setProbeType(String probeType) {
        this.probeType = probeType;
    }

}
