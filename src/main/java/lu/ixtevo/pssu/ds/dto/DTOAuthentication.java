/*
 * Carries a user id, a credential and a session id between layers, with a toString that never
 * prints the credential.
 */
package lu.ixtevo.pssu.ds.dto;

public class DTOAuthentication {
	private String credential;
	private String sessionID;
	private String uid;

	public DTOAuthentication() {

	}

	public DTOAuthentication(String uid, String credential, String sessionID) {
		this.uid = uid;
		this.credential = credential;
		this.sessionID = sessionID;
	}

	public String getCredential() {
		return credential;
	}

	public String getSessionID() {
		return sessionID;
	}

	public String getUid() {
		return uid;
	}

	public void setCredential(String credential) {
		this.credential = credential;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		// The credential appears only as "****", or as "null" when unset, so this string can go to
		// logs without revealing it.
		return "DTOAuthentication [credential=" + (this.credential == null ? "null" : "****") + ", sessionID=" + this.sessionID + ", uid=" + this.uid + "]";
	}

}
