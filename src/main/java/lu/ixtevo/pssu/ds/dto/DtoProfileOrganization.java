package lu.ixtevo.pssu.ds.dto;

/**
 * Plain holder of an organization's display name and id. Both start null and neither is checked.
 */
public class DtoProfileOrganization {

	private String organizationDisplayName, organizationId;

	/**
	 * @return the organizationDisplayName
	 */
	public String getOrganizationDisplayName() {
		return organizationDisplayName;
	}

	/**
	 * @return the organizationId
	 */
	public String getOrganizationId() {
		return organizationId;
	}

	/**
	 * @param organizationDisplayName
	 *            the organizationDisplayName to set
	 */
	public void setOrganizationDisplayName(String organizationDisplayName) {
		this.organizationDisplayName = organizationDisplayName;
	}

	/**
	 * @param organizationId
	 *            the organizationId to set
	 */
	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}

}
