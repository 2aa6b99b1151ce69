/*
 * Simple XML mapping of an area shape: an icon element, a perimeter rendering element, a surface
 * rendering element and an optional supports-extent attribute. It is one of the IShape
 * implementations; LineType is the same except that it has no surface rendering.
 */
package lu.ixtevo.pssu.mapelement.library.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class AreaType implements IShape {

	/**
	 * The icon and both rendering elements are required by default, so parsing fails when any of
	 * them is absent.
	 */
	@Element
	protected IconType icon;
	@Element(name = "perimeter-rendering")
	protected PerimeterRenderingType perimeterRendering;
	/**
	 * Kept as a Boolean so that a missing attribute stays null; isSupportsExtent turns that null
	 * into false.
	 */
	@Attribute(name = "supports-extent", required = false)
	protected Boolean supportsExtent;
	@Element(name = "surface-rendering")
	protected SurfaceRenderingType surfaceRendering;

	public IconType getIcon() {
		return this.icon;
	}

	public PerimeterRenderingType getPerimeterRendering() {
		return this.perimeterRendering;
	}

	public SurfaceRenderingType getSurfaceRendering() {
		return this.surfaceRendering;
	}

	public boolean isSupportsExtent() {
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

	public void setSurfaceRendering(SurfaceRenderingType value) {
		this.surfaceRendering = value;
	}

}
