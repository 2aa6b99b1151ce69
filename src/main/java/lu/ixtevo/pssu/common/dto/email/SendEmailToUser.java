/*
 * Carries what is needed to send an email to one user: recipient address, user id, portal name and
 * base URL, and sender id. The fields are public and also have getters and setters, so callers may
 * use either. The constructor fills all five fields in one step and checks nothing, so null or
 * empty values pass through unchanged.
 */
package lu.ixtevo.pssu.common.dto.email;

public class SendEmailToUser {

	public String email;
	public String userId;
	public String portalName;
	public String portalBaseUrl;
	public String senderId;

	public SendEmailToUser(final String in_email, final String in_userId, final String in_portalName,
			final String in_portalBaseUrl, final String in_senderId) {

		email = in_email;
		userId = in_userId;
		portalName = in_portalName;
		portalBaseUrl = in_portalBaseUrl;
		senderId = in_senderId;
	}

	public String getEmail() {
		return email;
	}

	public String getPortalBaseUrl() {
		return portalBaseUrl;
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

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPortalBaseUrl(String portalBaseUrl) {
		this.portalBaseUrl = portalBaseUrl;
	}

	public void setPortalName(String portalName) {
		this.portalName = portalName;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		// Lists all five fields in declaration order; String.format prints a null field as the
		// text null.
		return String.format(
				"SendEmailToUser [email=%s, userId=%s, portalName=%s, portalBaseUrl=%s, senderId=%s]", email,
				userId, portalName, portalBaseUrl, senderId);
	}

}
