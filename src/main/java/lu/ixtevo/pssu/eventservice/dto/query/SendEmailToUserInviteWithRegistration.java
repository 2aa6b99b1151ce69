/*
 * Holds the data for an invitation email to an address whose owner must register first: the email
 * address, the sender and mission identifiers, the portal name and the registration link. Unlike
 * the user invite, it carries an email address instead of a user identifier. The fields are public
 * and also have plain accessors, and both work on the same state.
 */
package lu.ixtevo.pssu.eventservice.dto.query;

/**
 * A event representing a {@link SendEmailToUserInviteWithRegistration}
 */
public class SendEmailToUserInviteWithRegistration {

    public String email;

    public String missionId;

    public String portalName;

    public String registrationLink;

    public String senderId;

    public String getEmail() {
	return this.email;
    }

    public String getMissionId() {
	return missionId;
    }

    public String getPortalName() {
	return portalName;
    }

    public String getRegistrationLink() {
	return this.registrationLink;
    }

    public String getSenderId() {
	return senderId;
    }

    public void setEmail(final String email) {
	this.email = email;
    }

    public void setMissionId(final String missionId) {
	this.missionId = missionId;
    }

    public void setPortalName(final String portalName) {
	this.portalName = portalName;
    }

    public void setRegistrationLink(final String registrationLink) {
	this.registrationLink = registrationLink;
    }

    public void setSenderId(final String senderId) {
	this.senderId = senderId;
    }

    @Override
    public String toString() {
	// All five fields appear in the output with email first, and any field that was never set
	// prints as null.
	return "SendEmailToUserInviteWithRegistration [email=" + this.email + ", senderId=" + this.senderId
		+ ", missionId=" + this.missionId + ", portalName=" + this.portalName + ", registrationLink="
		+ this.registrationLink + "]";
    }

}
