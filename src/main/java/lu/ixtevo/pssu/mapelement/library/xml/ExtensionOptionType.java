/*
 * One option of an extension: required extension-value and option-code attributes, an optional
 * description and an overlay-icon element. Options are held in the inline option list of
 * ExtensionType.
 */
package lu.ixtevo.pssu.mapelement.library.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class ExtensionOptionType {

	@Attribute(required = false)
	protected String description;
	@Attribute(name = "extension-value")
	protected String extensionValue;
	@Attribute(name = "option-code")
	protected String optionCode;
	/**
	 * This element has no required=false, so an option without an overlay-icon fails to parse.
	 */
	@Element(name = "overlay-icon")
	protected IconType overlayIcon;

	public String getDescription() {
		return this.description;
	}

	public String getExtensionValue() {
		return this.extensionValue;
	}

	public String getOptionCode() {
		return this.optionCode;
	}

	public IconType getOverlayIcon() {
		return this.overlayIcon;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public void setExtensionValue(String value) {
		this.extensionValue = value;
	}

	public void setOptionCode(String value) {
		this.optionCode = value;
	}

	public void setOverlayIcon(IconType value) {
		this.overlayIcon = value;
	}

}
