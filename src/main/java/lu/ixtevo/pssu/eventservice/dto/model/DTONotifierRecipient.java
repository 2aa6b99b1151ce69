package lu.ixtevo.pssu.eventservice.dto.model;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Recipient defined by id and type. The type allow the notifier to know how to
 * deal with id: mission ID, user, or something that might be unknown/not used
 * by some notifier (such as phone number).
 *
 */
public final class DTONotifierRecipient {

    /**
     * No equals or hashCode is defined, so sets of recipients compare by instance. Two recipients
     * with the same id and type are both kept.
     */
    private RecipientIdTypeEnum type;

    private String id;

    /**
     * The type defaults to LDAP_USER, so a recipient built by JAXB without a type attribute still
     * has a non-null type.
     */
    public DTONotifierRecipient() {
	this.type = RecipientIdTypeEnum.LDAP_USER;
    }

    /**
     * This constructor applies no default, so a null type stays null.
     */
    public DTONotifierRecipient(String id, RecipientIdTypeEnum type) {
	super();
	this.id = id;
	this.type = type;
    }

    /**
     * @return the id
     */
    public String getId() {
	return id;
    }

    /**
     * 
     * @return the type
     */
    public RecipientIdTypeEnum getType() {
	return type;
    }

    /**
     * @param id
     *            the id to set
     */
    @XmlAttribute(name = "id", required = true)
    public void setId(String id) {
	this.id = id;
    }

    /**
     * 
     * @param type
     *            the type to set
     */
    @XmlAttribute(name = "type", required = true)
    public void setType(RecipientIdTypeEnum type) {
	this.type = type;
    }

    @Override
    public String toString() {
	return "DTONotifierRecipient [id=" + id + ", type=" + type + "]";
    }
}
