/*
 * Holds one event as a bean whose setters carry the XML mapping: plain values become attributes
 * and nested objects become child elements. Dates are copied on the way in and on the way out, so
 * callers never share the stored Date. Every other reference, including the description, the
 * domain and the nested objects, is stored and returned as given. The six-argument constructor
 * fills only the core of an event and leaves the reference, status, location, recipient, logbook
 * and related info null until their setters run.
 */
package lu.ixtevo.pssu.eventservice.dto.model;

import java.util.Date;

import javax.annotation.CheckForNull;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import lu.ixtevo.pssu.common.dto.DTODomain;

public class DTOEvent {

	private DTODomain domain;

	private String eventRef;

	private Date date;

	private DTOSeverity severity;

	private String source;

	private String type;

	private DTOEventDescription desc;

	private DTOEventRelatedInfo eventRelatedInfo;
	private DTONotificationsProcessingEventStatus notificationsProcessingEventStatus;
	private DTOEventStatus eventStatus;

	private DTOLocation location;

	private DTOEventRecipient recipient;

	private DTOLogbook logbook;

	public DTOEvent() {
		super();
	}

	/**
	 * Builds an event from plain values. The domain string is wrapped in a new DTODomain with null
	 * as its first argument, and the short description in a new DTOEventDescription with no long
	 * text. A null date stays null.
	 */
	public DTOEvent(String domain, Date date, DTOSeverity severity,
			String source, String type, String shortDescription) {
		super();
		this.domain = new DTODomain( null, domain );
		// Copying the Date means later changes to the caller's object cannot alter this event.
		if (date == null) {
			this.date = null;
		} else {
			this.date = new Date(date.getTime());
		}
		this.severity = severity;
		this.source = source;
		this.type = type;
		this.desc = new DTOEventDescription(shortDescription);
	}

	public Date getDate() {
		// Returns a fresh copy on each call, so changing the result leaves the event as it was.
		return date == null ? null : new Date(date.getTime());
	}

	public DTOEventDescription getDesc() {
		return desc;
	}

	public DTODomain getDomain() {
		return domain;
	}

	public String getEventRef() {
		return eventRef;
	}

	@CheckForNull
	public DTOEventRelatedInfo getEventRelatedInfo() {
		return eventRelatedInfo;
	}

	public DTOEventStatus getEventStatus() {
		return eventStatus;
	}

	public DTOLocation getLocation() {
		return location;
	}

	@CheckForNull
	public DTOLogbook getLogbook() {
		return logbook;
	}

	@CheckForNull
	public DTONotificationsProcessingEventStatus getNotificationsProcessingEventStatus() {
		return notificationsProcessingEventStatus;
	}

	@CheckForNull
	public DTOEventRecipient getRecipient() {
		return recipient;
	}

	public DTOSeverity getSeverity() {
		return severity;
	}

	@CheckForNull
	public String getSource() {
		return source;
	}

	public String getType() {
		return type;
	}

	/**
	 * Maps to the required date attribute; the argument is copied, as in the constructor.
	 */
	@XmlAttribute( name = "date", required = true )
	public void setDate(Date date) {
		if (date == null) {
			this.date = null;
		} else {
			this.date = new Date(date.getTime());
		}
	}

	@XmlElement( name = "desc", required = true )
	public void setDesc(DTOEventDescription desc) {
		this.desc = desc;
	}

	@XmlElement( name = "dtoDomain", required = true )
	public void setDomain(DTODomain domain) {
		this.domain = domain;
	}

	@XmlAttribute( name = "ref", required = false )
	public void setEventRef(String eventRef) {
		this.eventRef = eventRef;
	}

	/**
	 * Optional child element relatedInfo; its getter is marked CheckForNull because the field
	 * stays null unless set here.
	 */
	@XmlElement( name = "relatedInfo", required = false )
	public void setEventRelatedInfo(
			DTOEventRelatedInfo eventRelatedInfo) {
		this.eventRelatedInfo = eventRelatedInfo;
	}

	@XmlAttribute( name = "status", required = true )
	public void setEventStatus(DTOEventStatus eventStatus) {
		this.eventStatus = eventStatus;
	}

	@XmlElement( name = "location", required = false )
	public void setLocation(DTOLocation location) {
		this.location = location;
	}

	@XmlElement( name = "logbook", required = false )
	public void setLogbook(DTOLogbook logbook) {
		this.logbook = logbook;
	}

	/**
	 * Marked required for XML, yet neither constructor sets it, so a newly built event holds null
	 * here until this setter runs.
	 */
	@XmlElement( name = "notificationsProcessingEventStatus", required = true )
	public void setNotificationsProcessingEventStatus(
			DTONotificationsProcessingEventStatus notificationsProcessingEventStatus) {
		this.notificationsProcessingEventStatus = notificationsProcessingEventStatus;
	}

	@XmlElement( name = "recipient", required = false )
	public void setRecipient(DTOEventRecipient recipient) {
		this.recipient = recipient;
	}

	@XmlAttribute( name = "severity", required = true )
	public void setSeverity(DTOSeverity severity) {
		this.severity = severity;
	}

	/**
	 * The XML name is src, not source.
	 */
	@XmlAttribute( name = "src", required = true )
	public void setSource(String source) {
		this.source = source;
	}

	@XmlAttribute( name = "type", required = true )
	public void setType(String type) {
		this.type = type;
	}

}
