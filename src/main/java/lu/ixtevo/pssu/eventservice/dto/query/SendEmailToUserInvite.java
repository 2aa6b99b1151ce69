/*
 * Holds the data for an invitation email to an existing user: the user and sender identifiers, the
 * mission, the portal name and the invitation link. The fields are public and also have plain
 * getters and setters, so direct field access and the accessors read and write the same state.
 */
package lu.ixtevo.pssu.eventservice.dto.query;

/**
 * A event representing a {@link SendEmailToUserInvite}
 */
public class SendEmailToUserInvite {

	public String invitationLink;

	public String missionId;

	public String portalName;

	public String senderId;

	public String userId;

	public String getInvitationLink() {
		return this.invitationLink;
	}

	public String getMissionId() {
		return missionId;
	}

	public String getPortalName() {
		return portalName;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getUserId() {
		return userId;
	}

	public void setInvitationLink(final String invitationLink) {
		this.invitationLink = invitationLink;
	}

	public void setMissionId(final String missionId) {
		this.missionId = missionId;
	}

	public void setPortalName(final String portalName) {
		this.portalName = portalName;
	}

	public void setSenderId(final String senderId) {
		this.senderId = senderId;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		// String concatenation turns a null reference into the text null, so any field that was
		// never set prints as null.
		return "SendEmailToUserInvite [userId=" + this.userId + ", senderId=" + this.senderId + ", missionId="
				+ this.missionId + ", portalName=" + this.portalName + ", invitationLink=" + this.invitationLink + "]";
	}

}
