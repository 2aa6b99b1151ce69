/*
 * Extends the mission-related user email request with three strings that describe an assigned
 * role: the organization's display name, the role's display name and the role's description. The
 * six inherited values are passed to the superclass constructor. toString prints the three added
 * values and then the inherited fields.
 */
package lu.ixtevo.pssu.eventservice.dto.query;

import lu.ixtevo.pssu.common.dto.email.SendEmailToUserWithRelatedMission;

/**
 * A event representing a {@link SendEmailAfterRoleAssignation}
 */
public class SendEmailAfterRoleAssignation extends SendEmailToUserWithRelatedMission {
   
    private String organizationDisplayName;

    private String roleDisplayName;
    
    private String roleDescription;

    /**
     * The first six arguments go to the superclass constructor in the same order, and
     * organizationName is stored as organizationDisplayName.
     */
    public SendEmailAfterRoleAssignation(String missionId, String email, String userId, String portalName,
	    String portalBaseUrl, String senderId, String organizationName, String roleDisplayName,
	    String roleDescription) {
	super(missionId, email, userId, portalName, portalBaseUrl, senderId);
	this.organizationDisplayName = organizationName;
	this.roleDisplayName = roleDisplayName;
	this.roleDescription = roleDescription;
    }

    public String getOrganizationDisplayName() {
	return organizationDisplayName;
    }

    public String getRoleDescription() {
	return roleDescription;
    }

    public String getRoleDisplayName() {
	return roleDisplayName;
    }

    public void setOrganisationDisplayName(String organizationName) {
	this.organizationDisplayName = organizationName;
    }

    public void setRoleDescription(String roleDescription) {
	this.roleDescription = roleDescription;
    }

    public void setRoleDisplayName(String roleDisplayName) {
	this.roleDisplayName = roleDisplayName;
    }

    @Override
    public String toString() {
	// missionId, email, userId, portalName, portalBaseUrl and senderId are read here as bare
	// inherited fields, so the superclass must keep them visible to subclasses.
	return "SendEmailAfterRoleAssignation [organisationId=" + organizationDisplayName + ", roleDisplayName="
		+ roleDisplayName + ", roleDescription=" + roleDescription + ", missionId=" + missionId + ", email="
		+ email + ", userId=" + userId + ", portalName=" + portalName + ", portalBaseUrl=" + portalBaseUrl
		+ ", senderId=" + senderId + "]";
    }

    
}
