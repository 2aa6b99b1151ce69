package lu.ixtevo.pssu.eventservice.dto.model;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.activation.DataHandler;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlMimeType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.ws.soap.MTOM;

import lu.ixtevo.pssu.common.enums.resourcetype.EventTypeEnum;
import lu.ixtevo.tools.io.IOTools;

import org.apache.commons.lang3.StringUtils;

/**
 * Maps a notifier instance to mission creation and update, for a given event
 * type.
 *
 */
// @formatter:off
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
@MTOM(enabled = true)
public class DtoDefaultNotifier {

    /**
     * 
     * Template for notification body.
     */
    @XmlElement(name = "body", nillable = true, required = false)
    @XmlMimeType(value = "application/octet-stream")
    private DataHandler body;

    /**
     * The event type is required on unmarshalling, but no constructor sets it, so it stays null
     * until setEventType is called.
     */
    @XmlAttribute(name="eventType", required=true)
    private EventTypeEnum eventType;

    /**
     * The subject is set only by the six-argument constructor or by setSubject.
     */
    @XmlElement(name = "subject", required = false)
    private String subject;

    /**
     * Whether to notify all mission users when mission created.
     */
    @XmlElement(name = "havingNotifyMissionAllUsers", required = true)
    private Boolean havingNotifyMissionAllUsers = false;

    /**
     * When an event related to a mission personnel occurs (accept/refuse
     * mission, may be safe/unsafe), notify not just the mission, but the one
     * user.
     */
    @XmlElement(name = "havingNotifyRelatedUser", required = true)
    private Boolean havingNotifyRelatedUser = false;

    /**
     * List of objects identifying where to send the event to, configured by the
     * user. Format depends on notifier type.
     */
    @XmlElement(name = "recipient", required = true)
    @XmlElementWrapper(name = "recipients", nillable = false)
    private Set<DTONotifierRecipient> recipients = new HashSet<>();

    /**
     * List of notifier types associated to this mission. One notifier per type
     * at most.
     */
    @XmlElement(name = "notifierType", required = true)
    @XmlElementWrapper(name = "notifierTypes", nillable = false)
    private Set<NotifierTypeEnum> types = new HashSet<>();

    /**
     * JAXB needs this constructor. The field initialisers leave both flags false and both sets
     * empty rather than null.
     */
    public DtoDefaultNotifier() {
	super();
    }

    /**
     * 
     * @param havingNotifyMissionAllUsers
     * @param havingNotifyRelatedUser
     * @param recipients
     * @param types
     * @param body
     */
    public DtoDefaultNotifier(Boolean havingNotifyMissionAllUsers, Boolean havingNotifyRelatedUser,
	    Set<DTONotifierRecipient> recipients, Set<NotifierTypeEnum> types, String body) {
	// The arguments replace those defaults as given. Null flags or sets stay null, and the sets
	// are held by reference, so later changes by the caller show here.
	this();
	this.havingNotifyMissionAllUsers = havingNotifyMissionAllUsers;
	this.havingNotifyRelatedUser = havingNotifyRelatedUser;
	this.recipients = recipients;
	this.types = types;
	// The body goes through setBody, so a blank string is stored as no body at all.
	setBody(body);
    }

    /**
     * 
     * @param havingNotifyMissionAllUsers
     * @param havingNotifyRelatedUser
     * @param recipients
     * @param types
     * @param subject
     * @param body
     */
    public DtoDefaultNotifier(Boolean havingNotifyMissionAllUsers, Boolean havingNotifyRelatedUser,
	    Set<DTONotifierRecipient> recipients, Set<NotifierTypeEnum> types, String subject, String body) {
	// The subject is applied after the five-argument constructor has set every other field.
	this(havingNotifyMissionAllUsers, havingNotifyRelatedUser, recipients, types, body);
	setSubject(subject);
    }

    /**
     * @return the body
     */
    public String getBody() throws IOException {
	// The body is kept as a DataHandler so it can travel as an MTOM octet-stream attachment. It is
	// turned back into a String on every call, which may throw IOException, and a null body gives
	// null.
	return (body != null ? IOTools.dataHandlerToStringMaybeNull(body) : null);
    }

    /**
     * @return the eventType
     */
    public EventTypeEnum getEventType() {
	return eventType;
    }

    /**
     * @return the value of property havingNotifyMissionAllUsers
     */
    public Boolean getHavingNotifyMissionAllUsers() {
	return havingNotifyMissionAllUsers;
    }

    /**
     * @return the value of property havingNotifyRelatedUser
     */
    public Boolean getHavingNotifyRelatedUser() {
	return havingNotifyRelatedUser;
    }

    /**
     * @return the value of property recipients
     */
    public Set<DTONotifierRecipient> getRecipients() {
	// The live set is returned, so changes made by the caller alter this notifier.
	return recipients;
    }

    /**
     * @return the subject
     */
    public String getSubject() {
	return subject;
    }

    /**
     * @return the value of property types
     */
    public Set<NotifierTypeEnum> getTypes() {
	// The live set is returned here too. Holding the types in a Set keeps each notifier type at
	// most once.
	return types;
    }

    /**
     * @param body
     *            the body to set
     */
    public void setBody(String body) {
	// Null, empty and whitespace-only strings all clear the body. For example, "  " stores null
	// and getBody() then returns null.
	this.body = (StringUtils.isNoneBlank(body) ? IOTools.stringToDataHandlerMayBeNull(body) : null);
    }

    /**
     * @param eventType
     *            the eventType to set
     */
    public void setEventType(EventTypeEnum eventType) {
	this.eventType = eventType;
    }

    /**
     * Sets the property havingNotifyMissionAllUsers value.
     *
     * @param havingNotifyMissionAllUsers
     *            the value to set.
     */
    public void setHavingNotifyMissionAllUsers(Boolean havingNotifyMissionAllUsers) {
	this.havingNotifyMissionAllUsers = havingNotifyMissionAllUsers;
    }

    /**
     * Sets the property havingNotifyRelatedUser value.
     *
     * @param havingNotifyRelatedUser
     *            the value to set.
     */
    public void setHavingNotifyRelatedUser(Boolean havingNotifyRelatedUser) {
	this.havingNotifyRelatedUser = havingNotifyRelatedUser;
    }

    /**
     * Sets the property recipients value.
     *
     * @param recipients
     *            the value to set.
     */
    public void setRecipients(Set<DTONotifierRecipient> recipients) {
	this.recipients = recipients;
    }

    /**
     * @param subject
     *            the subject to set
     */
    public void setSubject(String subject) {
	this.subject = subject;
    }

    /**
     * Sets the property types value.
     *
     * @param types
     *            the value to set.
     */
    public void setTypes(Set<NotifierTypeEnum> types) {
	this.types = types;
    }

    @Override
    public String toString() {
	// The event type, subject and body are left out here, so this never has to read the body or
	// risk its IOException.
	return "DtoDefaultNotifier [havingNotifyMissionAllUsers=" + havingNotifyMissionAllUsers
		+ ", havingNotifyRelatedUser=" + havingNotifyRelatedUser + ", recipients=" + recipients + ", types="
		+ types + "]";
    }
}
