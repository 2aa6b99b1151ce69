/*
 * Top-level XML mapping made of a required description, a required choice or multi-choice child,
 * any number of inline extension entries, and version and schemaLocation attributes. Unlike the
 * union in BaseNodeType, this union is not marked required=false, so one of the two choice
 * elements must be present. getChoice and getMultiChoice return the union field cast to the
 * matching class, or null when it holds the other kind.
 */
package lu.ixtevo.pssu.mapelement.library.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementUnion;
import org.simpleframework.xml.Root;

@Root
public class ElementsType {

	@ElementUnion({

			@Element(name = "choice", type = ChoiceType.class),

			@Element(name = "multi-choice", type = MultiChoiceType.class)

	})

	protected IChoiceType baseChoice;
	@Element
	protected DescriptionType description;
	@ElementList(entry = "extension", inline = true, required = false)
	protected List<ExtensionType> extension;

	@Attribute
	protected String version;
	@Attribute(required = false)
	private String schemaLocation;

	public IChoiceType getBaseChoice() {
		return this.baseChoice;
	}

	public ChoiceType getChoice() {
		if (this.getBaseChoice() instanceof ChoiceType) {
			return (ChoiceType) this.getBaseChoice();
		} else {
			return null;
		}
	}

	public DescriptionType getDescription() {
		return this.description;
	}

	public List<ExtensionType> getExtension() {
		// Creates the extension list on first access, so a document without extensions reads as an
		// empty list.
		if (this.extension == null) {
			this.extension = new ArrayList<>();
		}
		return this.extension;
	}

	public MultiChoiceType getMultiChoice() {

		if (this.getBaseChoice() instanceof MultiChoiceType) {
			return (MultiChoiceType) this.getBaseChoice();
		} else {
			return null;
		}
	}

	public String getSchemaLocation() {
		return this.schemaLocation;
	}

	public String getVersion() {
		// Returns 1.0 when the field is null; parsing requires the attribute, so this default
		// matters for objects built in code.
		if (this.version == null) {
			return "1.0";
		} else {
			return this.version;
		}
	}

	public void setBaseChoice(IChoiceType baseChoice) {
		this.baseChoice = baseChoice;
	}

	public void setDescription(DescriptionType value) {
		this.description = value;
	}

	public void setSchemaLocation(String schemaLocation) {
		this.schemaLocation = schemaLocation;
	}

	public void setVersion(String value) {
		this.version = value;
	}

}
