package lu.ixtevo.pssu.mapelement.library.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The Class PerimeterRenderingType.
 *
 */
@Root
public class PerimeterRenderingType {

	/** The line color. */
	@Attribute(name = "line-color", required = false)
	protected String lineColor;

	/** The line end icon. */
	@Element(name = "line-end-icon", required = false)
	protected IconType lineEndIcon;

	/** The line opacity. */
	@Attribute(name = "line-opacity", required = false)
	protected Float lineOpacity;

	/** The line point icon. */
	@Element(name = "line-point-icon", required = false)
	protected IconType linePointIcon;

	/** The line start icon. */
	@Element(name = "line-start-icon", required = false)
	protected IconType lineStartIcon;

	/** The line style. */
	@Attribute(name = "line-style", required = false)
	protected LineStyleType lineStyle;

	/** The line width. */
	@Attribute(name = "line-width", required = false)
	protected Integer lineWidth;

	/** The segment icon. */
	@Element(name = "segment-icon", required = false)
	protected IconType segmentIcon;

	/**
	 * Gets the line color.
	 *
	 * @return the line color
	 */
	public String getLineColor() {
		// An absent line-color reads as "000000". The field itself stays null, so the default is
		// not written back when serializing.
		if (this.lineColor == null) {
			return "000000";
		}
		return lineColor;
	}

	/**
	 * Gets the line end icon.
	 *
	 * @return the line end icon
	 */
	public IconType getLineEndIcon() {
		// The four icon getters have no default and return null when their element is missing.
		return lineEndIcon;
	}

	/**
	 * Gets the line opacity.
	 *
	 * @return the line opacity
	 */
	public float getLineOpacity() {
		// A primitive return cannot carry null, so an absent line-opacity reads as 1.0f. The
		// surface fill opacity defaults to 0f instead.
		if (this.lineOpacity == null) {
			return 1.0f;
		}
		return lineOpacity;
	}

	/**
	 * Gets the line point icon.
	 *
	 * @return the line point icon
	 */
	public IconType getLinePointIcon() {
		return linePointIcon;
	}

	/**
	 * Gets the line start icon.
	 *
	 * @return the line start icon
	 */
	public IconType getLineStartIcon() {
		return lineStartIcon;
	}

	/**
	 * Gets the line style.
	 *
	 * @return the line style
	 */
	public LineStyleType getLineStyle() {
		// An absent line-style reads as solid.
		if (this.lineStyle == null) {
			return LineStyleType.solid;
		}
		return lineStyle;
	}

	/**
	 * Gets the line width.
	 *
	 * @return the line width
	 */
	public int getLineWidth() {
		// An absent line-width reads as 1. Values read from XML are not range-checked, so zero or
		// negative widths pass through unchanged.
		if (this.lineWidth == null) {
			return 1;
		}
		return lineWidth;
	}

	/**
	 * Gets the segment icon.
	 *
	 * @return the segment icon
	 */
	public IconType getSegmentIcon() {
		return segmentIcon;
	}

	/**
	 * Sets the line color.
	 *
	 * @param lineColor
	 *            the new line color
	 */
	public void setLineColor(final String lineColor) {
		this.lineColor = lineColor;
	}

	/**
	 * Sets the line end icon.
	 *
	 * @param lineEndIcon
	 *            the new line end icon
	 */
	public void setLineEndIcon(final IconType lineEndIcon) {
		this.lineEndIcon = lineEndIcon;
	}

	/**
	 * Sets the line opacity.
	 *
	 * @param lineOpacity
	 *            the new line opacity
	 */
	public void setLineOpacity(final Float lineOpacity) {
		// Passing null to these setters brings back the getter's default rather than storing a
		// value callers would see.
		this.lineOpacity = lineOpacity;
	}

	/**
	 * Sets the line point icon.
	 *
	 * @param linePointIcon
	 *            the new line point icon
	 */
	public void setLinePointIcon(final IconType linePointIcon) {
		this.linePointIcon = linePointIcon;
	}

	/**
	 * Sets the line start icon.
	 *
	 * @param lineStartIcon
	 *            the new line start icon
	 */
	public void setLineStartIcon(final IconType lineStartIcon) {
		this.lineStartIcon = lineStartIcon;
	}

	/**
	 * Sets the line style.
	 *
	 * @param lineStyle
	 *            the new line style
	 */
	public void setLineStyle(final LineStyleType lineStyle) {
		this.lineStyle = lineStyle;
	}

	/**
	 * Sets the line width.
	 *
	 * @param lineWidth
	 *            the new line width
	 */
	public void setLineWidth(final Integer lineWidth) {
		this.lineWidth = lineWidth;
	}

	/**
	 * Sets the segment icon.
	 *
	 * @param segmentIcon
	 *            the new segment icon
	 */
	public void setSegmentIcon(final IconType segmentIcon) {
		this.segmentIcon = segmentIcon;
	}
}
