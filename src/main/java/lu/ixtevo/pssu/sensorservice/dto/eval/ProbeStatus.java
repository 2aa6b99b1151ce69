/*
 * Maps each probe status to a Severity, so the lower and upper variants at one level share a
 * severity. Comparisons between statuses delegate to Severity levels.
 */
package lu.ixtevo.pssu.sensorservice.dto.eval;

import javax.xml.bind.annotation.XmlAttribute;

public enum ProbeStatus {

	LOWER_CRITICAL(Severity.CRITICAL),
	LOWER_WARNING(Severity.WARNING),
	NORMAL(Severity.NORMAL),
	UNDEFINED(Severity.UNDEFINED),
	UPPER_CRITICAL(Severity.CRITICAL),
	UPPER_WARNING(Severity.WARNING);

	private Severity severity;

	private ProbeStatus() {
	}

	private ProbeStatus(final Severity severity) {
		this.severity = severity;
	}

	/**
	 * Calls Severity.equals(Severity), which compares levels; a null other gives false.
	 */
	public boolean asSevereAs(final ProbeStatus other) {
		if (other == null) {
			return false;
		} else {
			return this.severity.equals(other.severity);
		}
	}

	public Severity getSeverity() {
		return this.severity;
	}

	/**
	 * A null other counts as less severe, so the result is true. For example, UPPER_WARNING (level
	 * 2) against NORMAL (level 0) gives true.
	 */
	public boolean moreSevereThan(final ProbeStatus other) {
		if (other == null) {
			return true;
		} else {
			return this.severity.exceeds(other.severity);
		}
	}

	@XmlAttribute(name = "severity", required = true)
	public void setSeverity(final Severity severity) {
		this.severity = severity;
	}

}
