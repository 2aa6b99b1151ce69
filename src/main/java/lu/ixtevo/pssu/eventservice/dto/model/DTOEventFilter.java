/*
 * Holds criteria for selecting events: a minimum severity, a source and a set of type names, all
 * null until set.
 */
package lu.ixtevo.pssu.eventservice.dto.model;

import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;

public class DTOEventFilter {

	private DTOSeverity minSeverity;
	private String source;
	private Set<String> types;

	public DTOSeverity getMinSeverity() {
		return minSeverity;
	}

	public String getSource() {
		return source;
	}

	public Set<String> getTypes() {
		return types;
	}

	@XmlAttribute( name = "minSeverity", required = false )
	public void setMinSeverity(DTOSeverity minSeverity) {
		this.minSeverity = minSeverity;
	}

	/**
	 * Maps to the optional src attribute; setTypes has no annotation of its own.
	 */
	@XmlAttribute( name = "src", required = false )
	public void setSource(String source) {
		this.source = source;
	}

	public void setTypes(Set<String> types) {
		this.types = types;
	}

}
