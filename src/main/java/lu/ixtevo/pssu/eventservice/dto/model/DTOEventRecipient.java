/*
 * Names who an event is addressed to, as a type string plus the UID of that user or group.
 */
package lu.ixtevo.pssu.eventservice.dto.model;

public class DTOEventRecipient {

	/**
	 * Reference values for type; setType does not check its argument against them.
	 */
	public static final String TYPE_GROUP = "GROUP";

	public static final String TYPE_USER = "USER";

	private String type;

	private String userOrGroupUID;

	public DTOEventRecipient() {
		super();
	}

	/**
	 * Goes through the setters, so any logic added there also applies here.
	 */
	public DTOEventRecipient(String type, String userOrGroupUID) {
		super();
		this.setType(type);
		this.setUserOrGroupUID(userOrGroupUID);
	}

	public String getType() {
		return type;
	}

	public String getUserOrGroupUID() {
		return userOrGroupUID;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserOrGroupUID(String userOrGroupUID) {
		this.userOrGroupUID = userOrGroupUID;
	}

}
