package lu.ixtevo.pssu.androidclient.view;

/**
 * This enumerator is used to track the state of the acknowledgment
 * of a request sent by the user.
 */
public enum AcknowledgmentStatus {
	/** The user is waiting for the response */
	PENDING, 
	/** The response did not arrive when it was expected */
	UNANSWERED, 
	/** The response arrived in the expected time */
	ACKNOWLEDGED
}
