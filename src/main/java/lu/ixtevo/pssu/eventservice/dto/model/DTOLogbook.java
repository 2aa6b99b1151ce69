/*
 * Carries logbook text for an event as five optional string attributes. Every accessor is final,
 * so subclasses cannot override how they read or store values.
 */
package lu.ixtevo.pssu.eventservice.dto.model;

import javax.xml.bind.annotation.XmlAttribute;

public class DTOLogbook {

	private String format;

	private String fromToWithWho;

	private String inInd;

	private String localClientTimezone;

	private String outInd;

	public final String getFormat() {
		return format;
	}

	public final String getFromToWithWho() {
		return fromToWithWho;
	}

	public final String getInInd() {
		return inInd;
	}

	public final String getLocalClientTimezone() {
		return localClientTimezone;
	}

	public final String getOutInd() {
		return outInd;
	}

	@XmlAttribute( name = "format", required = false )
	public final void setFormat(String format) {
		this.format = format;
	}

	@XmlAttribute( name = "fromToWithWho", required = false )
	public final void setFromToWithWho(String fromToWithWho) {
		this.fromToWithWho = fromToWithWho;
	}

	@XmlAttribute( name = "inInd", required = false )
	public final void setInInd(String inInd) {
		this.inInd = inInd;
	}

	/**
	 * The XML name capitalises Zone while the Java property spells Timezone, so the XML on both
	 * sides must use this exact spelling.
	 */
	@XmlAttribute( name = "localClientTimeZone", required = false )
	public final void setLocalClientTimezone(String localClientTimezone) {
		this.localClientTimezone = localClientTimezone;
	}

	@XmlAttribute( name = "outInd", required = false )
	public final void setOutInd(String outInd) {
		this.outInd = outInd;
	}
}
