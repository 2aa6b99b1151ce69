/*
 * Carries the short and long text of an event; only the short text is required in XML.
 */
package lu.ixtevo.pssu.eventservice.dto.model;

import javax.xml.bind.annotation.XmlElement;

public class DTOEventDescription {

	private String longDescription;

	private String shortDescription;

	public DTOEventDescription() {
		super();
	}

	public DTOEventDescription(String shortDescription) {
		super();
		this.shortDescription = shortDescription;
	}

	/**
	 * Chains to the one-argument constructor, so the short text is set before the long text.
	 */
	public DTOEventDescription(String shortDescription,
			String longDescription) {
		this(shortDescription);
		this.longDescription = longDescription;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	/**
	 * Optional longDesc element; it stays null when the object is built with the one-argument
	 * constructor.
	 */
	@XmlElement( name = "longDesc", required = false )
	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	@XmlElement( name = "shortDesc", required = true )
	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

}
