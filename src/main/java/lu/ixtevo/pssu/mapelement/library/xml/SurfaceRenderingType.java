package lu.ixtevo.pssu.mapelement.library.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The Class SurfaceRenderingType.
 *
 */
@Root
public class SurfaceRenderingType {

	/** The center icon. */
	@Element(name = "center-icon", required = false)
	protected IconType centerIcon;

	/** The fill color. */
	@Attribute(name = "fill-color", required = false)
	protected String fillColor;

	/** The fill opacity. */
	@Attribute(name = "fill-opacity", required = false)
	protected Float fillOpacity;

	/**
	 * Gets the center icon.
	 *
	 * @return the center icon
	 */
	public IconType getCenterIcon() {
		return centerIcon;
	}

	/**
	 * Gets the fill color.
	 *
	 * @return the fill color
	 */
	public String getFillColor() {
		// An absent fill-color reads as "000000", the same default as the perimeter line color.
		if (this.fillColor == null) {
			return "000000";
		}
		return fillColor;
	}

	/**
	 * Gets the fill opacity.
	 *
	 * @return the fill opacity
	 */
	public float getFillOpacity() {
		// An absent fill-opacity reads as 0f, unlike the perimeter line default of 1.0f. A surface
		// without the attribute therefore has zero fill opacity even when it has a fill color.
		if (this.fillOpacity == null) {
			return 0f;
		}
		return fillOpacity;
	}

	/**
	 * Sets the center icon.
	 *
	 * @param centerIcon
	 *            the new center icon
	 */
	public void setCenterIcon(final IconType centerIcon) {
		this.centerIcon = centerIcon;
	}

	/**
	 * Sets the fill color.
	 *
	 * @param fillColor
	 *            the new fill color
	 */
	public void setFillColor(final String fillColor) {
		this.fillColor = fillColor;
	}

	/**
	 * Sets the fill opacity.
	 *
	 * @param fillOpacity
	 *            the new fill opacity
	 */
	public void setFillOpacity(final Float fillOpacity) {
		this.fillOpacity = fillOpacity;
	}
}
