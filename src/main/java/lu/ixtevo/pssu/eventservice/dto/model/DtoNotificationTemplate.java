package lu.ixtevo.pssu.eventservice.dto.model;

import javax.activation.DataHandler;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlMimeType;
import javax.xml.ws.soap.MTOM;

import lu.ixtevo.pssu.common.enums.resourcetype.EventTypeEnum;

/**
 * DTO used to pass notification template configuration to mission.
 *
 */
// @formatter:off
@XmlAccessorType(XmlAccessType.FIELD)
@MTOM(enabled = true)
public final class DtoNotificationTemplate {
	/**
	 * 
	 * Template for notification body.
	 */
	@XmlElement(name = "body", nillable = true, required = false)
	@XmlMimeType(value = "application/octet-stream")
	private DataHandler body;

	/**
	 * The event type, mission id, notifier id and notifier type are required on unmarshalling.
	 * They are boxed types, so an instance built in Java can still hold null for any of them.
	 */
	@XmlAttribute(name = "eventType", required = true)
	private EventTypeEnum eventType;

	@XmlAttribute(name = "missionId", required = true)
	private Long missionId;

	@XmlAttribute(name = "notifierId", required = true)
	private Long notifierId;

	/**
	 * Notifier type the template is configured for.
	 */
	@XmlAttribute(name = "notifierType", required = true)
	private NotifierTypeEnum notifierType;

	/**
	 * The subject is an optional attribute. The body above is an optional, nillable element sent
	 * as an MTOM octet-stream.
	 */
	@XmlAttribute(name = "subject", required = false)
	private String subject;

	/**
	 * JAXB needs this no-argument constructor.
	 */
	public DtoNotificationTemplate() {
		super();
	}

	/**
	 * 
	 * @param notifierId
	 * @param missionId
	 * @param notifierType
	 * @param eventType
	 * @param subject
	 */
	public DtoNotificationTemplate(Long notifierId, Long missionId,
			NotifierTypeEnum notifierType, EventTypeEnum eventType,
			String subject) {
		// The body is never set here and must be given through setBody. notifierId comes before
		// missionId, and both are Long, so swapping them still compiles.
		this();
		this.notifierId = notifierId;
		this.missionId = missionId;
		this.subject = subject;
		this.notifierType = notifierType;
		this.eventType = eventType;
	}

	/**
	 * @return the body
	 */
	public DataHandler getBody() {
		// The raw DataHandler is returned without converting it to a String.
		return body;
	}

	/**
	 * @return the eventType
	 */
	public EventTypeEnum getEventType() {
		return eventType;
	}

	/**
	 * @return the missionId
	 */
	public Long getMissionId() {
		return missionId;
	}

	/**
	 * @return the notifierId
	 */
	public Long getNotifierId() {
		return notifierId;
	}

	/**
	 * @return the notifierType
	 */
	public NotifierTypeEnum getNotifierType() {
		return notifierType;
	}

	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @param body
	 *            the body to set
	 */
	public void setBody(DataHandler body) {
		this.body = body;
	}

	/**
	 * @param eventType
	 *            the eventType to set
	 */
	public void setEventType(EventTypeEnum eventType) {
		this.eventType = eventType;
	}

	/**
	 * @param missionId
	 *            the missionId to set
	 */
	public void setMissionId(Long missionId) {
		this.missionId = missionId;
	}

	/**
	 * @param notifierId
	 *            the notifierId to set
	 */
	public void setNotifierId(Long notifierId) {
		this.notifierId = notifierId;
	}

	/**
	 * @param notifierType
	 *            the notifierType to set
	 */
	public void setNotifierType(NotifierTypeEnum notifierType) {
		this.notifierType = notifierType;
	}

	/**
	 * @param subject
	 *            the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}
}
// @formatter:on
