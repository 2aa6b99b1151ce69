package lu.ixtevo.pssu.ds.model;

/**
 * Base of the PSSU fences: what every fence has besides its geometry.
 */
public abstract class PSSUFence {

	private String uid;
	private String description;
	private String type;
	private String severity;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}
}
