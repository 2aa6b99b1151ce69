package lu.ixtevo.xml.gpx;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A list of route points pour version 1.1
 * 
 */
@Root
public class RteType {

	/**
	 * GPS name of route.
	 *
	 */
	@Element(required = false)
	protected String name;

	/**
	 * GPS comment for route.
	 *
	 */
	@Element(required = false)
	protected String cmt;

	/**
	 * Text description of route for user. Not sent to GPS.
	 *
	 */
	@Element(required = false)
	protected String desc;

	/**
	 * Source of data.
	 *
	 */
	@Element(required = false)
	protected String src;

	/**
	 * Links to external information about the route.
	 *
	 */
	@ElementList(required = false, inline = true, entry = "link")
	protected List<LinkType> link = null;

	/**
	 * GPS route number.
	 *
	 */
	@Element(required = false)
	protected BigInteger number;

	/**
	 * Type (classification) of route.
	 *
	 */
	@Element(required = false)
	protected String type;

	/**
	 * You can add extensions here
	 * by adding your own namespace.  This is for
	 * applications that need to
	 * add metadata to routes and route points that can't be 
	 * represented
	 * in standard GPX.
	 *
	 */
	@Element(required = false)
	protected ExtensionsType extensions;

	/**
	 * A list of route points.
	 *
	 */
	@ElementList(required = false, inline = true, entry = "rtept")
	protected List<WptType> rtept = null;

	/**
	 * Gets the value of the name property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the cmt property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getCmt() {
		return cmt;
	}

	/**
	 * Sets the value of the cmt property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setCmt(String value) {
		this.cmt = value;
	}

	/**
	 * Gets the value of the desc property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * Sets the value of the desc property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setDesc(String value) {
		this.desc = value;
	}

	/**
	 * Gets the value of the src property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getSrc() {
		return src;
	}

	/**
	 * Sets the value of the src property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setSrc(String value) {
		this.src = value;
	}

	/**
	 * Gets the value of the link property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the object.
	 * This is why there is not a <CODE>set</CODE> method for the link property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getLink().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link LinkType }
	 *
	 *
	 */
	public List<LinkType> getLink() {
		// Created on first call, so calling this getter turns a null field into an empty list. A
		// null list adds 0 to hashCode but an empty ArrayList adds 1, and equals treats null and
		// empty as different. An instance read this way no longer equals or hashes like an
		// untouched copy.
		if (link == null) {
			link = new ArrayList<>();
		}
		return this.link;
	}

	/**
	 * Gets the value of the number property.
	 *
	 * @return
	 *     possible object is
	 *     {@link BigInteger }
	 *     
	 */
	public BigInteger getNumber() {
		return number;
	}

	/**
	 * Sets the value of the number property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link BigInteger }
	 *     
	 */
	public void setNumber(BigInteger value) {
		this.number = value;
	}

	/**
	 * Gets the value of the type property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setType(String value) {
		this.type = value;
	}

	/**
	 * You can add extensions here
	 * by adding your own namespace.  This is for
	 * applications that need to
	 * add metadata to routes and route points that can't be 
	 * represented
	 * in standard GPX.
	 * 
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
	 * You can add extensions here
	 * by adding your own namespace.  This is for
	 * applications that need to
	 * add metadata to routes and route points that can't be 
	 * represented
	 * in standard GPX.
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
	 * Gets the value of the rtept property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the object.
	 * This is why there is not a <CODE>set</CODE> method for the rtept property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getRtept().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link WptType }
	 * 
	 * 
	 */
	public List<WptType> getRtept() {
		// Same lazy creation as getLink(): the first call turns null into an empty list, which
		// changes equals and hashCode for this object.
		if (rtept == null) {
			rtept = new ArrayList<>();
		}
		return this.rtept;
	}

	/**
	 * Uses the same nine fields as equals; keep the two in step when a field is added. A null
	 * field adds 0 and each step multiplies the running value by 31, so field order changes the
	 * result.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cmt == null) ? 0 : cmt.hashCode());
		result = prime * result + ((desc == null) ? 0 : desc.hashCode());
		result = prime * result + ((extensions == null) ? 0 : extensions.hashCode());
		result = prime * result + ((link == null) ? 0 : link.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((number == null) ? 0 : number.hashCode());
		result = prime * result + ((rtept == null) ? 0 : rtept.hashCode());
		result = prime * result + ((src == null) ? 0 : src.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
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
		// Exact class match, so a subclass instance never equals an RteType even with identical
		// fields.
		if (getClass() != obj.getClass()) {
			return false;
		}
		RteType other = (RteType) obj;
		if (cmt == null) {
			if (other.cmt != null) {
				return false;
			}
		} else if (!cmt.equals(other.cmt)) {
			return false;
		}
		if (desc == null) {
			if (other.desc != null) {
				return false;
			}
		} else if (!desc.equals(other.desc)) {
			return false;
		}
		if (extensions == null) {
			if (other.extensions != null) {
				return false;
			}
		} else if (!extensions.equals(other.extensions)) {
			return false;
		}
		// A null list and an empty list compare unequal here, so getLink() alone can change the
		// result.
		if (link == null) {
			if (other.link != null) {
				return false;
			}
		} else if (!link.equals(other.link)) {
			return false;
		}
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		if (number == null) {
			if (other.number != null) {
				return false;
			}
		} else if (!number.equals(other.number)) {
			return false;
		}
		// Same null-versus-empty rule as link; calling getRtept() on only one side makes the
		// objects unequal.
		if (rtept == null) {
			if (other.rtept != null) {
				return false;
			}
		} else if (!rtept.equals(other.rtept)) {
			return false;
		}
		if (src == null) {
			if (other.src != null) {
				return false;
			}
		} else if (!src.equals(other.src)) {
			return false;
		}
		if (type == null) {
			if (other.type != null) {
				return false;
			}
		} else if (!type.equals(other.type)) {
			return false;
		}
		return true;
	}

	/**
	 * Prints the full link and rtept lists, so the output grows with every route point.
	 */
	@Override
	public String toString() {
		return "RteType [name=" + name + ", cmt=" + cmt + ", desc=" + desc + ", src=" + src + ", link=" + link + ", number=" + number
				+ ", type=" + type + ", extensions=" + extensions + ", rtept=" + rtept + "]";
	}

}
