package lu.ixtevo.pssu.mapelement.library.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementUnion;
import org.simpleframework.xml.Root;

/**
 * The Class NodeElementType.
 *
 */
@Root
public class NodeElementType {

	/** The custom property. */
	@ElementList(entry = "customProperty", inline = true, required = false)
	List<CustomPropertyType> customProperty;

	/** The description. */
	@Attribute(required = false)
	protected String description;

	/** The extension. */
	@Element(required = false)
	protected ElementExtensionRefType extension;

	/** The shape. */
	@ElementUnion({ @Element(name = "point", type = PointType.class), @Element(name = "line", type = LineType.class),
			@Element(name = "area", type = AreaType.class) })
	protected IShape shape;

	/**
	 * Gets the area, if the shape is an area.
	 *
	 * @return the area, or null
	 */
	public AreaType getArea() {
		// The shape union is required, so exactly one of point, line or area is read; at most one
		// of getArea, getLine and getPoint returns non-null. A null shape also yields null,
		// because instanceof is false for null.
		if (this.getShape() instanceof AreaType) {
			return (AreaType) this.getShape();
		}
		return null;
	}

	/**
	 * Gets the custom property.
	 *
	 * @return the custom property
	 */
	public List<CustomPropertyType> getCustomProperty() {
		// The list is optional in the XML and stays null when no customProperty entries were read.
		// Creating it here gives callers a mutable list, and additions go into the annotated field
		// that is serialized.
		if (this.customProperty == null) {
			this.customProperty = new ArrayList<CustomPropertyType>();
		}
		return this.customProperty;
	}

	/**
	 * Gets the description.
	 *
	 * @return the description
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * Gets the extension.
	 *
	 * @return the extension
	 */
	public ElementExtensionRefType getExtension() {
		return this.extension;
	}

	/**
	 * Gets the line, if the shape is a line.
	 *
	 * @return the line, or null
	 */
	public LineType getLine() {
		if (this.getShape() instanceof LineType) {
			return (LineType) this.getShape();
		}
		return null;
	}

	/**
	 * Gets the point, if the shape is a point.
	 *
	 * @return the point, or null
	 */
	public PointType getPoint() {
		if (this.getShape() instanceof PointType) {
			return (PointType) this.getShape();
		}
		return null;
	}

	/**
	 * Gets the shape.
	 *
	 * @return the shape
	 */
	public IShape getShape() {
		// This is null only for an object built in code and never given a shape, since reading
		// requires one of the union elements.
		return this.shape;
	}

	/**
	 * Sets the description.
	 *
	 * @param description
	 *            the new description
	 */
	public void setDescription(final String description) {
		this.description = description;
	}

	/**
	 * Sets the extension.
	 *
	 * @param refId
	 *            the new extension
	 */
	public void setExtension(final ElementExtensionRefType refId) {
		this.extension = refId;
	}

	/**
	 * Sets the shape.
	 *
	 * @param shape
	 *            the new shape
	 */
	public void setShape(final IShape shape) {
		this.shape = shape;
	}

	/**
	 * The Class Form.
	 */
	public static class Form {

		/** The area. */
		protected AreaType area;

		/** The extension. */
		protected ElementExtensionRefType extension;

		/** The line. */
		protected LineType line;

		/** The point. */
		protected PointType point;

		/**
		 * Instantiates a new form.
		 */
		public Form() {
		}
	}
}
