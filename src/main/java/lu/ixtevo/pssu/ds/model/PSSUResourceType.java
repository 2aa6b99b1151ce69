package lu.ixtevo.pssu.ds.model;

import javax.activation.DataHandler;
import javax.xml.bind.annotation.XmlMimeType;
import javax.xml.ws.soap.MTOM;

import lu.ixtevo.pssu.ds.resources.ResourcesTypesEnum;
import lu.ixtevo.tools.io.IOTools;

/**
 * Resource with data.
 * 
 *         TODO consider the following note:
 * 
 * @xmlmimetype must be defined on a DataHandler when defining it using
 *              getX/setX. Don't define it when define as a property (@XmlElement for
 *              example)
 */

@MTOM(enabled = true)
public class PSSUResourceType extends PSSUSimpleResourceType {

	/** Photo, binary and big, only for a user or a vehicle. */
	@XmlMimeType("application/octet-stream")
	private DataHandler jpegPhoto;

	/**
	 * Bloc of data only for the CLUSTER.
	 */
	@XmlMimeType("application/octet-stream")
	private DataHandler clusterJpegPhoto;

	public PSSUResourceType() {
		super();
	}

	/**
	 * The given bytes go into clusterJpegPhoto; jpegPhoto stays null when this constructor is
	 * used.
	 */
	public PSSUResourceType(ResourcesTypesEnum type, String uid, String description, byte[] jpegPhoto) {
		super(type, uid, description);
		this.clusterJpegPhoto = IOTools.byteArrayToDataHandlerMayBeNull(jpegPhoto);
	}

	public DataHandler getClusterJpegPhoto() {
		return clusterJpegPhoto;
	}

	public DataHandler getJpegPhoto() {
		return jpegPhoto;
	}

	public void setClusterJpegPhoto(DataHandler clusterJpegPhoto) {
		this.clusterJpegPhoto = clusterJpegPhoto;
	}

	public void setJpegPhoto(DataHandler jpegPhoto) {
		this.jpegPhoto = jpegPhoto;
	}

	@Override
	public String toString() {
		// Both photo handlers are left out of the text.
		return "PSSUResourceType [uid=" + getUid() + ", description=" + getDescription() + ", type=" + getType() + "]";
	}
}
