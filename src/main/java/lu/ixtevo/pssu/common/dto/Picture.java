/*
 * Carries a named image with an optional description, holding the binary content as a DataHandler
 * and mapped to XML elements by field access with MTOM enabled. The constructors chain into the
 * private name/description constructor. They then either store a given DataHandler or build one
 * from a byte array and a MIME type through setImageData.
 */
package lu.ixtevo.pssu.common.dto;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlMimeType;
import javax.xml.ws.soap.MTOM;

import org.apache.commons.lang3.StringUtils;

@XmlAccessorType(XmlAccessType.FIELD)
@MTOM(enabled = true)// Enable mtom to transport file in effective binary
                     // format instead of plain base64 encoded text
@SuppressWarnings("serial")
public class Picture {

	@XmlElement(name = "name", nillable = true, required = false)
	private String name;

	@XmlElement(name = "description", nillable = true, required = false)
	private String description;

	@XmlElement(name = "data", nillable = true, required = false)
	@XmlMimeType("application/octet-stream")
	private DataHandler imageData;

	public Picture() {

	}

	/**
	 * Shared base for the public constructors that take image data; it sets only the name and
	 * description.
	 */
	private Picture(final String name, final String description) {
		this();
		this.name = name;
		this.description = description;
	}

	public Picture(final String name, final String description,
			final DataHandler imageData) {
		this(name, description);
		this.imageData = imageData;
	}

	public Picture(final String name, final String description,
			final byte[] imageData, final String mimeType) {
		this(name, description);
		setImageData(imageData, mimeType);
	}

	/**
	 * Leaves the description null.
	 */
	public Picture(final String name, final DataHandler imageData) {
		this(name, null, imageData);
	}

	public Picture(final String name, final byte[] imageData,
			final String mimeType) {
		this(name, null, imageData, mimeType);
	}

	public String getDescription() {
		return description;
	}

	public DataHandler getImageData() {
		return imageData;
	}

	public String getName() {
		return name;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public void setImageData(final DataHandler imageData) {
		this.imageData = imageData;
	}
	
	public void setImageData(final byte[] imageData, final String mimeType) {
		// A null, empty or whitespace-only MIME type falls back to application/octet-stream; any
		// other value is used as given, e.g. "image/png".
		this.imageData = new DataHandler(new ByteArrayDataSource(imageData,StringUtils.isBlank(mimeType)?"application/octet-stream":mimeType));
	}

	public void setName(final String name) {
		this.name = name;
	}

}
