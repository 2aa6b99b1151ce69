package lu.ixtevo.pssu.eventservice.dto.model;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Defines a filter matching notifiers with some properties. It is used both to
 * filter received event, and restrict the notifier configured for a mission to
 * some specific events. The idea is that events are limite to the current
 * mission, as well as minimal severity and resource type, but are event based
 * on the notifier. So the condition is defined on the notifier object, not on
 * the event.
 * 
 *
 */
public class DTONotifierFilter {

    /**
     * All five fields are bound as optional XML attributes through their setters, so any of them
     * may be null after unmarshalling.
     */
    private DTOSeverity minSeverity;
    private String missionId;
    private String source;
    private String type;
    private String middlewareId;
    
    /**
     * JAXB needs this no-argument constructor to create the instance before calling the annotated
     * setters.
     */
    public DTONotifierFilter() {
	
    }
    
    /**
     * Arguments are stored as given, with no check or default, so null values pass straight
     * through.
     */
    public DTONotifierFilter(DTOSeverity minSeverity, String missionId,
	    String source, String type, String middlewareId) {
	super();
	this.minSeverity = minSeverity;
	this.missionId = missionId;
	this.source = source;
	this.type = type;
	this.middlewareId = middlewareId;
    }

    public String getMiddlewareId() {
	return middlewareId;
    }

    public DTOSeverity getMinSeverity() {
        return minSeverity;
    }

    public String getMissionId() {
        return missionId;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }
    
    /**
     * 
     * @param middlewareId
     *			the middlewareId to set
     */
    @XmlAttribute(name = "middlewareId", required = false)
    public void setMiddlewareId(String middlewareId) {
	this.middlewareId = middlewareId;
    }    

    /**
     * 
     * @param minSeverity
     *            the minimal severity to set
     */
    @XmlAttribute(name = "minSeverity", required = false)
    public void setMinSeverity(DTOSeverity minSeverity) {
	this.minSeverity = minSeverity;
    }

    /**
     * 
     * @param missionId
     *            the missionId to set
     */
    @XmlAttribute(name = "missionId", required = false)
    public void setMissionId(String missionId) {
	this.missionId = missionId;
    }

    /**
     * 
     * @param source
     *            the source to set
     */
    @XmlAttribute(name = "source", required = false)
    public void setSource(String source) {
	this.source = source;
    }

    /**
     * 
     * @param type
     *            the type to set
     */
    @XmlAttribute(name = "type", required = false)
    public void setType(String type) {
	this.type = type;
    }

    /**
     * Every field is listed here, and a null field prints as "null".
     */
    @Override
    public String toString() {
	return "DTONotifierFilter [minSeverity=" + minSeverity + ", missionId="
		+ missionId + ", source=" + source + ", type=" + type
		+ ", middlewareId=" + middlewareId + "]";
    }

}
