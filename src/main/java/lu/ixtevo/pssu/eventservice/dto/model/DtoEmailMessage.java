package lu.ixtevo.pssu.eventservice.dto.model;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

import lu.ixtevo.tools.datatype.CollectionUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Define an email notification request.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public final class DtoEmailMessage {

    /**
     * Add recipient, checking not null or blank. If same recipient is used
     * multiple time, the {@link Set<String>} ensures there is just one
     * occurrence (assuming correct hashCode and equal).
     * 
     * @param recipient
     *            maybe null recipient.
     */
    public void addRecipient(String recipient) {
	// Null and blank recipients are dropped without notice.
	if (StringUtils.isNoneBlank(recipient)) {
	    // This goes through getRecipients so the set is created first if it is null.
	    getRecipients().add(recipient);
	}
    }

    /**
     * Add recipients list, duplicates are eliminated because {@link Set<String>}
     * check and assuming correct implementation of String equals ands
     * hashCode();
     * 
     * @param recipients
     *            maybe null list of recipients
     */
    public void addRecipients(Collection<String> recipients) {
	// A null or empty collection leaves the recipients unchanged.
	if (recipients != null && !recipients.isEmpty()) {
	    for (String recipient : recipients) {
		addRecipient(recipient);
	    }
	}
    }

    /**
     * @return the body
     */
    public String getBody() {
	return body;
    }

    /**
     * @return the from
     */
    public String getFrom() {
	return from;
    }

    /**
     * @return the recipients
     */
    public Set<String> getRecipients() {
	// A null or empty set is replaced by a new HashSet, so callers never get null. An empty set
	// may be a different instance from one call to the next.
	if (CollectionUtils.isNullOrEmpty(recipients)) {
	    recipients = new HashSet<>();
	}
	return recipients;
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
    public void setBody(String body) {
	this.body = body;
    }

    /**
     * @param from
     *            the from to set
     */
    public void setFrom(String from) {
	this.from = from;
    }

    /**
     * @param subject
     *            the subject to set
     */
    public void setSubject(String subject) {
	this.subject = subject;
    }

    @Override
    public String toString() {
	// This reads the field directly and joins recipients with ';', for example [a@x;b@y]. The
	// order follows the HashSet, not insertion order.
	return String.format("DtoEmailMessage [from=%s, recipients=[%s], subject=%s, body=%s]", this.from,
		StringUtils.join(this.recipients, ';'), this.subject, this.body);
    }

    /**
     * Each recipient is written as a "to" element inside a "recipients" wrapper.
     */
    @XmlElementWrapper(name = "recipients")
    @XmlElements(value = {
	    @XmlElement(name = "to", nillable = false, required = true, type = String.class) })
    private Set<String> recipients = new HashSet<>();

    @XmlElement(name = "from", nillable = false, required = true)
    private String from;

    /**
     * The subject and body must be present as elements, but either may be nil.
     */
    @XmlElement(name = "subject", nillable = true, required = true)
    private String subject;

    @XmlElement(name = "body", nillable = true, required = true)
    private String body;

    /**
     * Private constructor for JAXB and initialization purpose.
     */
    private DtoEmailMessage() {
    }

    /**
     * The sender, subject and body are stored as given. Recipients pass through addRecipients, so
     * ["a", "", "a"] becomes {"a"}.
     */
    public DtoEmailMessage(String from, List<String> recipients, String subject, String body) {
	this();
	this.from = from;
	addRecipients(recipients);
	this.subject = subject;
	this.body = body;
    }
}
