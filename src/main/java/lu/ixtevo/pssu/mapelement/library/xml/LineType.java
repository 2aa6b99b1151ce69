/*
 * Simple XML mapping of a line shape: a required icon element, a required perimeter rendering
 * element and an optional supports-extent attribute. It matches AreaType except that it has no
 * surface rendering.
 */
package lu.ixtevo.pssu.mapelement.library.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class LineType implements IShape {

	@Element
	protected IconType icon;

	@Element(name = "perimeter-rendering")
	protected PerimeterRenderingType perimeterRendering;

	@Attribute(name = "supports-extent", required = false)
	protected Boolean supportsExtent;

	public IconType getIcon() {
		return this.icon;
	}

	public PerimeterRenderingType getPerimeterRendering() {
		return this.perimeterRendering;
	}

	public boolean isSupportsExtent() {
		// A missing supports-extent attribute leaves the field null, which reads here as false.
		if (this.supportsExtent == null) {
			return false;
		} else {
			return this.supportsExtent;
		}
	}

	public void setIcon(IconType value) {
		this.icon = value;
	}

	public void setPerimeterRendering(PerimeterRenderingType value) {
		this.perimeterRendering = value;
	}

	public void setSupportsExtent(Boolean value) {
		this.supportsExtent = value;
	}

}
