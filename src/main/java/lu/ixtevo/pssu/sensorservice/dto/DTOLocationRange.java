/*
 * Carries a list of location values, a count of missing values and a trace privacy flag. It is
 * bound to XML as the LocationRange root element through annotated setters.
 */
package lu.ixtevo.pssu.sensorservice.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "LocationRange")
public class DTOLocationRange {
    /**
     * Starts empty, so getValues returns a list before setValues is called; setValues stores the
     * given list itself.
     */
    private List<DTOLocationValue> values = new ArrayList<DTOLocationValue>();
    private int missingValues;
    /**
     * Defaults to false unless setTracePrivacy sets it, though its XML element is marked required.
     */
    private boolean tracePrivacy = false;

    public DTOLocationRange() {
    }

    public int getMissingValues() {
        return missingValues;
    }

    public List<DTOLocationValue> getValues() {
        return values;
    }

    public boolean isTracePrivacy() {
      return tracePrivacy;
    }

	@XmlElement(name = "missingValues", required = true)
    public void setMissingValues(int missingValues) {
        this.missingValues = missingValues;
    }

	@XmlElement(name = "tracePrivacy", required = true)
    public void setTracePrivacy(boolean tracePrivacy) {
      this.tracePrivacy = tracePrivacy;
    }
	
	@XmlElement(name = "val", required = false)
    public void setValues(List<DTOLocationValue> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return "DTOLocationRange [values=" + values + ", missingValues=" + missingValues + ", tracePrivacy="
                + tracePrivacy + "]";
    }
}
