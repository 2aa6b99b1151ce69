/*
 * Holds a mission name and an optional middleware id, bound to the XML attributes "name" and
 * "mwId" through the setters; asText joins them mission first, and toString reuses it.
 */
package lu.ixtevo.pssu.common.dto;

import javax.xml.bind.annotation.XmlAttribute;

public class DTODomain {
	private String middlewareId;
	private String missionName;

	public DTODomain() {
	}

	public DTODomain(String middlewareId, String missionName) {
		super();
		this.middlewareId = middlewareId;
		this.missionName = missionName;
	}

	/**
	 * @return the mission name and the middleware id, separated by a dot
	 */
	public String asText() {
		// Null fields are printed as "null" by string concatenation, e.g. mission "alpha" with no
		// middleware id gives "alpha.null".
		return missionName + "." + middlewareId;
	}

	public String getMiddlewareId() {
		return middlewareId;
	}

	public String getMissionName() {
		return missionName;
	}

	@XmlAttribute(name = "mwId", required = false)
	public void setMiddlewareId(String middlewareId) {
		this.middlewareId = middlewareId;
	}

	@XmlAttribute(name = "name", required = true)
	public void setMissionName(String missionName) {
		this.missionName = missionName;
	}

	@Override
	public String toString() {
		return asText();
	}
}
