package lu.ixtevo.tools.xml.gpx.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Type for GPS track segment.
 * 
 * 
 */
@Root
public class TrksegType {

	/**
	 * A Track Point holds the coordinates, elevation, timestamp, and metadata for a single point in a track.
	 *
	 */
	@ElementList(required = false, inline = true, entry = "trkpt")
	protected List<WptType> trkpt = null;

	/**
	 * You can add extensions here
	 * by adding your own namespace.  This is for 
	 * applications that need to 
	 * add metadata to track points that can't be 
	 * represented
	 * in standard GPX.
	 *
	 */
	@Element(required = false)
	protected ExtensionsType extensions;

	/**
	 * Gets the value of the trkpt property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the object.
	 * This is why there is not a <CODE>set</CODE> method for the trkpt property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getTrkpt().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link WptType }
	 *
	 *
	 */
	public List<WptType> getTrkpt() {
		// Created on first call, so reading trkpt turns a null field into an empty list. That
		// changes hashCode from 0 to 1 for this field and makes the object unequal to an untouched
		// copy.
		if (trkpt == null) {
			trkpt = new ArrayList<>();
		}
		return this.trkpt;
	}

	/**
	 * Gets the value of the extensions property.
	 *
	 * @return
	 *     possible object is
	 *     {@link ExtensionsType }
	 *     
	 */
	public ExtensionsType getExtensions() {
		return extensions;
	}

	/**
	 * Sets the value of the extensions property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link ExtensionsType }
	 *     
	 */
	public void setExtensions(ExtensionsType value) {
		this.extensions = value;
	}

	/**
	 * Covers the same two fields as equals; update both together.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((extensions == null) ? 0 : extensions.hashCode());
		result = prime * result + ((trkpt == null) ? 0 : trkpt.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class match, so subclasses never compare equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		TrksegType other = (TrksegType) obj;
		if (extensions == null) {
			if (other.extensions != null) {
				return false;
			}
		} else if (!extensions.equals(other.extensions)) {
			return false;
		}
		// A null list and an empty list are different here.
		if (trkpt == null) {
			if (other.trkpt != null) {
				return false;
			}
		} else if (!trkpt.equals(other.trkpt)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Prints every track point, so output length follows the segment size.
		return "TrksegType [trkpt=" + trkpt + ", extensions=" + extensions + "]";
	}

}
