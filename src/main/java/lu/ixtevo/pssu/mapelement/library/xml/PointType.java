package lu.ixtevo.pssu.mapelement.library.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The Class PointType.
 *
 */
@Root
public class PointType implements IShape {

	/** The icon. */
	@Element
	protected IconType icon;

	/** The supports extent. */
	@Attribute(name = "supports-extent", required = false)
	protected Boolean supportsExtent;

	/** The supports orientation. */
	@Attribute(name = "supports-orientation", required = false)
	protected Boolean supportsOrientation;

	/**
	 * Gets the icon.
	 *
	 * @return the icon
	 */
	public IconType getIcon() {
		// icon is a required element, so a parsed point always has one; the setter can still clear
		// it.
		return icon;
	}

	/**
	 * Checks if is supports extent.
	 *
	 * @return true, if is supports extent
	 */
	public boolean isSupportsExtent() {
		// An absent supports-extent or supports-orientation attribute counts as false, which also
		// avoids unboxing a null Boolean.
		if (this.supportsExtent == null) {
			return false;
		}
		return supportsExtent;
	}

	/**
	 * Checks if is supports orientation.
	 *
	 * @return true, if is supports orientation
	 */
	public boolean isSupportsOrientation() {
		if (this.supportsOrientation == null) {
			return false;
		}
		return supportsOrientation;
	}

	/**
	 * Sets the icon.
	 *
	 * @param icon
	 *            the new icon
	 */
	public void setIcon(final IconType icon) {
		this.icon = icon;
	}

	/**
	 * Sets the supports extent.
	 *
	 * @param val
	 *            the new supports extent
	 */
	public void setSupportsExtent(final Boolean val) {
		// Passing null brings back the false default.
		this.supportsExtent = val;
	}

	/**
	 * Sets the supports orientation.
	 *
	 * @param val
	 *            the new supports orientation
	 */
	public void setSupportsOrientation(final Boolean val) {
		this.supportsOrientation = val;
	}
}
