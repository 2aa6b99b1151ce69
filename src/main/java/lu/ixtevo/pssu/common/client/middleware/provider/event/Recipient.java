/*
 * Value pair of a recipient type string and a user or group identifier, both stored unchecked and
 * possibly null.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.event;

public class Recipient {
	private final String type;
	private final String userOrGroupUID;
	
	public Recipient(String type, String userOrGroupUID)
	{
		this.type = type;
		this.userOrGroupUID = userOrGroupUID;
	}

	public String getType() {
		return type;
	}

	public String getUserOrGroupUID() {
		return userOrGroupUID;
	}
}
