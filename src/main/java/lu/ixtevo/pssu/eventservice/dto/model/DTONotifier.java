/*
 * Describes one notifier: its id, display name, type and filter, whether to notify the related
 * user, and its named properties, recipients and notification templates. The XML mapping sits on
 * some getters and some setters, and properties go through NotifierPropertyMapAdapter. The
 * collections start empty, but the setters and the full constructor store the caller's references
 * directly, so they can end up null or shared.
 */
package lu.ixtevo.pssu.eventservice.dto.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The DTONotifier class holds the parameters of a notifier of the
 * eventservice.
 */
public class DTONotifier {

	/**
	 * Optional displayName attribute, mapped through its setter.
	 */
	private String displayName;

	private DTONotifierFilter filter;

	private Boolean havingNotifyRelatedUser;

	public DTONotifier() {
		super();
	}

	/**
	 * Takes properties and recipients by reference, and the recipients go through setRecipients.
	 * The templates keep their default empty set.
	 */
	public DTONotifier(Long uniqueId, DTONotifierFilter filter,
			String displayName, NotifierTypeEnum type,
			Boolean havingNotifyRelatedUser,
			Map<String, DTONotifierProperty> properties,
			Set<DTONotifierRecipient> recipients) {
		super();
		this.uniqueId = uniqueId;
		this.filter = filter;
		this.displayName = displayName;
		this.type = type;
		this.havingNotifyRelatedUser = havingNotifyRelatedUser;
		this.properties = properties;
		this.setRecipients(recipients);
	}

	/**
	 * The properties of the notifier
	 */
	private Map<String, DTONotifierProperty> properties = new HashMap<String, DTONotifierProperty>();
	/**
	 * The recipients of the notifications
	 */
	private Set<DTONotifierRecipient> recipients = new HashSet<DTONotifierRecipient>();


	/**
	 * Neither constructor fills this; only setNotifcationTemplate replaces it.
	 */
	private Set<DtoNotificationTemplate> notificationTemplates = new HashSet<DtoNotificationTemplate>();
	/**
	 * The type of the notifier
	 */
	private NotifierTypeEnum type;

	/**
	 * The uniqueId of notifier
	 */
	private Long uniqueId;

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * The annotation sits on the getter here but on the setter for displayName, type and uniqueId;
	 * JAXB accepts either place for a property.
	 */
	@XmlElement(name = "filter", required = false)
	public DTONotifierFilter getFilter() {
		return filter;
	}

	@XmlElement(name = "havingNotifyRelatedUser", required = true)
	public Boolean getHavingNotifyRelatedUser() {
		return havingNotifyRelatedUser;
	}

	public Set<DtoNotificationTemplate> getNotificationTemplates() {
		return notificationTemplates;
	}

	/**
	 * The map is handed to NotifierPropertyMapAdapter for its XML form rather than being mapped
	 * directly.
	 */
	@XmlElement(name = "properties")
	@XmlJavaTypeAdapter(NotifierPropertyMapAdapter.class)
	public Map<String, DTONotifierProperty> getProperties() {
		return properties;
	}

	public Set<DTONotifierRecipient> getRecipients() {
		return recipients;
	}

	public NotifierTypeEnum getType() {
		return type;
	}

	public Long getUniqueId() {
		return uniqueId;
	}

	@XmlAttribute(name = "displayName", required = false)
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setFilter(DTONotifierFilter filter) {
		this.filter = filter;
	}

	public void setHavingNotifyRelatedUser(Boolean havingNotifyRelatedUser) {
		this.havingNotifyRelatedUser = havingNotifyRelatedUser;
	}

	public void setNotifcationTemplate(Set<DtoNotificationTemplate> notificationTemplates) {
		this.notificationTemplates = notificationTemplates;
	}

	public void setProperties(Map<String, DTONotifierProperty> properties) {
		this.properties = properties;
	}

	public void setRecipients(Set<DTONotifierRecipient> recipients) {
		this.recipients = recipients;
	}

	@XmlAttribute(name = "type", required = false)
	public void setType(NotifierTypeEnum type) {
		this.type = type;
	}

	/**
	 * Required uniqueId attribute; boxed, so an unset id reads as null.
	 */
	@XmlAttribute(name = "uniqueId", required = true)
	public void setUniqueId(Long uniqueId) {
		this.uniqueId = uniqueId;
	}

	/**
	 * Concatenates every field, so nested objects print through their own toString and null values
	 * print as "null".
	 */
	@Override
	public String toString() {
		return "DTONotifier [displayName=" + displayName + ", filter=" + filter + ", havingNotifyRelatedUser="
				+ havingNotifyRelatedUser + ", properties=" + properties + ", recipients=" + recipients
				+ ", notificationTemplates=" + notificationTemplates + ", type=" + type + ", uniqueId=" + uniqueId + "]";
	}
}
