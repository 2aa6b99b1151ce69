package lu.ixtevo.pssu.eventservice.dto.model;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Simple property of a notifier, as a key/value pair. A notifier might require
 * additional data that the event service does not know.
 *
 */
public class DTONotifierProperty {

    private String key;

    private String value;

    /**
     * JAXB needs this no-argument constructor.
     */
    public DTONotifierProperty() {
    }

    public DTONotifierProperty(String key, String value) {
	this.key = key;
	this.value = value;
    }

    public String getKey() {
	return key;
    }

    public String getValue() {
	return value;
    }

    /**
     * The key is required on unmarshalling but the value is optional, so an entry may have a key
     * and a null value.
     */
    @XmlAttribute(name = "key", required = true)
    public void setKey(String key) {
	this.key = key;
    }

    @XmlAttribute(name = "value", required = false)
    public void setValue(String value) {
	this.value = value;
    }

    @Override
    public String toString() {
	return "DTONotifierProperty [key=" + key + ", value=" + value + "]";
    }

}
