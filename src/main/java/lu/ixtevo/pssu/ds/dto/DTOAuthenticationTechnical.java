/*
 * Carries a cn, a credential and a session id; it has the same shape as the user authentication
 * carrier but is keyed by cn instead of uid.
 */
package lu.ixtevo.pssu.ds.dto;

public class DTOAuthenticationTechnical {
	private String credential;
	private String sessionID;
	private String cn;

	public DTOAuthenticationTechnical() {

	}

	public DTOAuthenticationTechnical(String cn, String credential,
			String sessionID) {
		this.cn = cn;
		this.credential = credential;
		this.sessionID = sessionID;
	}

	public String getCn() {
		return cn;
	}

	public String getCredential() {
		return credential;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public void setCredential(String credential) {
		this.credential = credential;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	@Override
	public String toString() {
		// Masks the credential as "****" unless it is null. The output is labelled
		// "DTOAuthentication", so log lines from both carriers start the same way.
		return "DTOAuthentication [credential=" + (this.credential == null ? "null" : "****") + ", sessionID=" + this.sessionID + ", cn=" + this.cn + "]";
	}

}
