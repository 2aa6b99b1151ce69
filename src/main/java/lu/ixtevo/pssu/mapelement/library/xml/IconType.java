/*
 * Icon reference made of a required file attribute and an optional anchor.
 */
package lu.ixtevo.pssu.mapelement.library.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class IconType {

	@Attribute(required = false)
	protected AnchorType anchor;
	@Attribute
	protected String file;

	public AnchorType getAnchor() {
		// An absent anchor reads as CENTER, although the field itself stays null.
		if (this.anchor == null) {
			return AnchorType.CENTER;
		} else {
			return this.anchor;
		}
	}

	public String getFile() {
		return this.file;
	}

	public void setAnchor(AnchorType value) {
		this.anchor = value;
	}

	public void setFile(String value) {
		this.file = value;
	}

}
