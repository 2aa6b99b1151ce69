/*
 * Holds a resource's type, uid and description as a plain bean, filled either all at once through
 * the three-argument constructor or one field at a time through the setters.
 */
package lu.ixtevo.pssu.ds.model;

import lu.ixtevo.pssu.ds.resources.ResourcesTypesEnum;

public class PSSUSimpleResourceType {

	private ResourcesTypesEnum type;
	private String uid;
	private String description;

	public PSSUSimpleResourceType() {
		super();
	}

	public PSSUSimpleResourceType(ResourcesTypesEnum type, String uid, String description) {
		this();
		this.type = type;
		this.uid = uid;
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public ResourcesTypesEnum getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setType(ResourcesTypesEnum type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		// The text lists uid, description, type, which is not the order of the constructor
		// arguments.
		return "PSSUSimpleResourceType [uid=" + uid + ", description=" + description + ", type=" + type + "]";
	}
}
