package lu.ixtevo.pssu.mapelement.library.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A custom property a node element asks for: its key (the label) and the type of its value, such
 * as "integer"; type is optional.
 */
@Root
public class CustomPropertyType {

	@Attribute
	protected String key;
	@Attribute(required = false)
	protected String type;

	public String getKey() {
		return this.key;
	}

	public String getType() {
		return this.type;
	}
}
