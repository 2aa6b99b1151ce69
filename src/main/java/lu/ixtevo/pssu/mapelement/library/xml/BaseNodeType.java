/*
 * Shared XML mapping for nodes: a required unique-code attribute, optional description,
 * display-name and hierarchy-code attributes, a required element child, and an optional child that
 * is either a choice or a multi-choice. The ElementUnion lets one field take either element.
 * getChoice and getMultiChoice pick the value out by its runtime type, and each returns null when
 * the field holds the other kind or nothing.
 */
package lu.ixtevo.pssu.mapelement.library.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementUnion;

public abstract class BaseNodeType {

	/**
	 * The XML element name decides which class is built: choice produces ChoiceType and
	 * multi-choice produces MultiChoiceType.
	 */
	@ElementUnion({

			@Element(name = "choice", required = false, type = ChoiceType.class),

			@Element(name = "multi-choice", required = false, type = MultiChoiceType.class)

	})

	protected IChoiceType baseChoice;
	@Attribute(required = false)
	protected String description;
	@Attribute(name = "display-name", required = false)
	protected String displayName;
	@Element
	protected NodeElementType element;
	@Attribute(name = "hierarchy-code", required = false)
	protected String hierarchyCode;
	@Attribute(name = "unique-code")
	protected String uniqueCode;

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

	public String getDescription() {
		return this.description;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public NodeElementType getElement() {
		return this.element;
	}

	public String getHierarchyCode() {
		return this.hierarchyCode;
	}

	public MultiChoiceType getMultiChoice() {

		if (this.getBaseChoice() instanceof MultiChoiceType) {
			return (MultiChoiceType) this.getBaseChoice();
		} else {
			return null;
		}
	}

	public String getUniqueCode() {
		return this.uniqueCode;
	}

	/**
	 * Setting this field changes what both getChoice and getMultiChoice return.
	 */
	public void setBaseChoise(IChoiceType baseChoice) {
		this.baseChoice = baseChoice;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public void setDisplayName(String value) {
		this.displayName = value;
	}

	public void setElement(NodeElementType value) {
		this.element = value;
	}

	public void setHierarchyCode(String value) {
		this.hierarchyCode = value;
	}

	public void setUniqueCode(String value) {
		this.uniqueCode = value;
	}

}
