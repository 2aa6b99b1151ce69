package lu.ixtevo.pssu.ds.dto;

/**
 * Dto used to describe the middleware organization. May be completed or not
 * with information details
 */
public class DTOMiddleware {

	private String uid;

	private String description;

	private String mwType;

	/**
	 * Leaves all three fields null; the setters fill them afterwards.
	 */
	public DTOMiddleware() {
	}

	/**
	 * Constructor with full information
	 * 
	 * @param uuid
	 *            uid
	 * @param desc
	 *            description
	 * @param middleSubOrganizationType
	 *            middleware type
	 */
	public DTOMiddleware(String uuid, String desc, String middleSubOrganizationType) {
		// uuid is stored as uid and middleSubOrganizationType as mwType. Nothing is checked, so
		// any of them may be null.
		this.uid = uuid;
		this.description = desc;
		this.mwType = middleSubOrganizationType;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * @return the mwType
	 */
	public String getMwType() {
		return this.mwType;
	}

	/**
	 * @return the uid
	 */
	public String getUid() {
		return this.uid;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param mwType
	 *            the mwType to set
	 */
	public void setMwType(String mwType) {
		this.mwType = mwType;
	}

	/**
	 * @param uid
	 *            the uid to set
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		return "DTOMiddleware [description=" + this.description + ", mwType=" + this.mwType + ", uid=" + this.uid + "]";
	}

}
