/*
 * Identifies one notification recipient by an id and a RecipientIdTypeEnum, both required XML
 * attributes.
 */
package lu.ixtevo.pssu.eventservice.dto.model;

import javax.xml.bind.annotation.XmlAttribute;

public final class DTONotificationRecipient {

	private String id;

	private RecipientIdTypeEnum type;

	/**
	 * Sets the type to LDAP_USER by default, so an object built this way keeps that type until
	 * setType runs.
	 */
	public DTONotificationRecipient() {
		super();
		this.type = RecipientIdTypeEnum.LDAP_USER;
	}

	public DTONotificationRecipient(String id,
	        RecipientIdTypeEnum type) {
		super();
		this.id = id;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public RecipientIdTypeEnum getType() {
		return type;
	}

	@XmlAttribute(name = "id", required = true)
	public void setId(String id) {
		this.id = id;
	}

	@XmlAttribute(name = "type", required = true)
	public void setType(RecipientIdTypeEnum type) {
		this.type = type;
	}
}
