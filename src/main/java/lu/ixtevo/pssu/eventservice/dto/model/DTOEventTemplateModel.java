/*
 * Holds the set of fields a template uses, written to XML as field elements inside a fields
 * wrapper.
 */
package lu.ixtevo.pssu.eventservice.dto.model;

import java.util.Set;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;

/**
 * FIELD access makes JAXB read the private set directly, since there is no setter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DTOEventTemplateModel {

	@XmlElementWrapper(name="fields")
	@XmlElements(
		@XmlElement(name="field", type=DTOTemplateField.class, required=false, nillable=true)
	)
	private Set<DTOTemplateField> fields = new TreeSet<DTOTemplateField>();

	public DTOEventTemplateModel(){
		super();
	}

	/**
	 * Replaces the default set with the caller's set itself, not a copy; a null argument leaves
	 * fields null.
	 */
	public DTOEventTemplateModel(Set<DTOTemplateField> fields){
		this();
		this.fields = fields;
	}

	public Set<DTOTemplateField> getFields() {
		return fields;
	}

	@Override
	public String toString() {
	    // For one field named a of type b, the output is "{ ", a newline, "{ name: a, type: b }",
	    // a newline and "}". An empty set gives "{ " followed by a newline and "}".
	    StringBuilder builder = new StringBuilder();
	    builder.append("{ ");
	    for (DTOTemplateField field : fields) {
            builder.append("\n");
            builder.append("{ name: ");
            builder.append(field.getName());
            builder.append(", type: ");
            builder.append(field.getType());
            builder.append(" }");
        }
	    builder.append("\n}");
	    return builder.toString();
	}


}
