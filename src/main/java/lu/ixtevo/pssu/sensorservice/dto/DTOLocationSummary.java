/*
 * Wraps the latest location value with a trace privacy flag, bound to XML elements named latest
 * and tracePrivacy through the setters.
 */
package lu.ixtevo.pssu.sensorservice.dto;

import javax.xml.bind.annotation.XmlElement;

public class DTOLocationSummary {
	/**
	 * Boxed Boolean defaulting to false; setTracePrivacy can still store null, which
	 * isTracePrivacy then returns.
	 */
	private Boolean tracePrivacy = false;
	private DTOLocationValue latestValue;

	public DTOLocationSummary() {
	}

	public DTOLocationSummary(DTOLocationValue latestValue) {
		this.latestValue = latestValue;
	}

	public DTOLocationValue getLatestValue() {
		return latestValue;
	}

	public Boolean isTracePrivacy() {
		return tracePrivacy;
	}

	@XmlElement(name = "latest", required = true)
	public void setLatestValue(DTOLocationValue latestValue) {
		this.latestValue = latestValue;
	}

	@XmlElement(name = "tracePrivacy", required = true)
	public void setTracePrivacy(Boolean tracePrivacy) {
		this.tracePrivacy = tracePrivacy;
	}

}
