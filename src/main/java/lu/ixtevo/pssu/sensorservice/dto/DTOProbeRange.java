package lu.ixtevo.pssu.sensorservice.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

/**
 * Sensor value range.
 */
public class DTOProbeRange {
    /**
     * Sensor values.
     */
    private List<DTOProbeValue> values = new ArrayList<DTOProbeValue>();

    /**
     * Count of missing values in range.
     */
    private int missingValues;

    /**
     * Creates a new instance of {@link DTOProbeRange}.
     */
    public DTOProbeRange() {
        // nothing to do
    }

    /**
     * Returns number of missing values.
     * 
     * @return missing values
     */
    public int getMissingValues() {
        // A primitive int: 0 unless set, never null.
        return missingValues;
    }

    /**
     * Returns the associated sensor values.
     * 
     * @return list of sensor values
     */
    public List<DTOProbeValue> getValues() {
        return values;
    }

	/**
     * Sets count of missing values.
     * 
     * @param missingValues
     *            count of missing values
     */
    @XmlElement(name = "missingValues", required = true)
    public void setMissingValues(final int missingValues) {
        this.missingValues = missingValues;
    }

    @XmlElement(name = "val", required = false)
    public void setValues(final List<DTOProbeValue> values) {
        // Replaces the initial empty list by reference. A null is stored and returned by
        // getValues.
        this.values = values;
    }
}
