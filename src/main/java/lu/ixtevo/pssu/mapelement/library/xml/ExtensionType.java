/*
 * Named extension with required extension-var and id attributes and a list of options written as
 * option elements directly inside the extension element.
 */
package lu.ixtevo.pssu.mapelement.library.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "extension")
public class ExtensionType {

	@Attribute(name = "extension-var")
	protected String extensionVar;
	@Attribute
	protected String id;
	@ElementList(entry = "option", inline = true)
	protected List<ExtensionOptionType> option;

	public String getExtensionVar() {
		return this.extensionVar;
	}

	public String getId() {
		return this.id;
	}

	public List<ExtensionOptionType> getOption() {
		// Creates the option list on first access, so callers can add to the returned list
		// straight away.
		if (this.option == null) {
			this.option = new ArrayList<>();
		}
		return this.option;
	}

	public void setExtensionVar(String value) {
		this.extensionVar = value;
	}

	public void setId(String value) {
		this.id = value;
	}

}
