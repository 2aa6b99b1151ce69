/*
 * Reference to an extension through its required ref attribute, with an optional mandatory flag.
 */
package lu.ixtevo.pssu.mapelement.library.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class ElementExtensionRefType {

	@Attribute(required = false)
	protected Boolean mandatory;
	@Attribute
	protected String ref;

	public String getRef() {
		return this.ref;
	}

	public boolean isMandatory() {
		// An absent mandatory attribute leaves the field null, which reads as false.
		if (this.mandatory == null) {
			return false;
		} else {
			return this.mandatory;
		}
	}

	public void setMandatory(Boolean value) {
		this.mandatory = value;
	}

	public void setRef(String value) {
		this.ref = value;
	}

}
