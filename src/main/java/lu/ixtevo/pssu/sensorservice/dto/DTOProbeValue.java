/*
 * Holds one sensor reading: a time, a numeric value and a probe status, bound to XML with time and
 * val as attributes and status as an element. The no-arg constructor sets only the UNDEFINED
 * status, leaving time and value null until the setters run.
 */
package lu.ixtevo.pssu.sensorservice.dto;

import java.util.Date;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import lu.ixtevo.pssu.sensorservice.dto.eval.ProbeStatus;

/**
 * Sensor value
 */
public class DTOProbeValue {
    /**
     * Sensor status.
     */
    private ProbeStatus probeStatus;

    /**
     * Time of sensor value.
     */
    private Date time;

    /**
     * Sensor value.
     */
    private Double value;

    public DTOProbeValue() {
        this.probeStatus = ProbeStatus.UNDEFINED;
    }

    /**
     * Create a new instance of {@link DTOProbeValue}.
     * 
     * @param date time of sensor value
     * @param value sensor value
     * @param probeStatus sensor status
     */
    public DTOProbeValue(Date date, double value, ProbeStatus probeStatus) {
        if (date == null) {
            throw new IllegalArgumentException("Invalid sensor value, time must be defined");
        }
        // Copies the date so later changes to the caller's Date do not alter this reading.
        this.time = new Date(date.getTime());
        this.value = value;
        // A null status falls back to UNDEFINED, matching the no-arg constructor.
        if (probeStatus == null) {
            this.probeStatus = ProbeStatus.UNDEFINED;
        } else {
            this.probeStatus = probeStatus;
        }
    }

    public ProbeStatus getProbeStatus() {
        return probeStatus;
    }

    public Date getTime() {
        // Returns a copy; throws NullPointerException while time is still null, as after the
        // no-arg constructor.
        return new Date(time.getTime());
    }

    public Double getValue() {
        return value;
    }

    @XmlElement(name = "status", required = false)
    public void setProbeStatus(ProbeStatus probeStatus) {
        this.probeStatus = probeStatus;
    }

    @XmlAttribute(name = "time", required = true)
    public void setTime(Date date) {
        this.time = new Date(date.getTime());
    }

    @XmlAttribute(name = "val", required = true)
    public void setValue(Double value) {
        this.value = value;
    }
}
