/*
 * Extends the user email request with the id of a related mission. The base constructor sets the
 * five inherited fields, this class adds missionId, and its toString lists missionId first.
 */
package lu.ixtevo.pssu.common.dto.email;

public class SendEmailToUserWithRelatedMission extends SendEmailToUser {

	public String missionId;

	public SendEmailToUserWithRelatedMission(final String in_email, final String in_userId, final String in_portalName,
			final String in_portalBaseUrl, final String in_senderId, final String in_missionId) {

		super(in_email, in_userId, in_portalName, in_portalBaseUrl, in_senderId);
		missionId = in_missionId;
	}

	public String getMissionId() {
		return missionId;
	}

	public void setMissionId(String missionId) {
		this.missionId = missionId;
	}

	@Override
	public String toString() {
		return String.format(
				"SendEmailToUserWithRelatedMission [missionId=%s, email=%s, userId=%s, portalName=%s, portalBaseUrl=%s, senderId=%s]",
				missionId, email, userId, portalName, portalBaseUrl, senderId);
	}

}
