package lu.ixtevo.pssu.common.client.middleware.provider.autoconfig;

import java.util.List;

/**
 * A connection profile served by the autoconfig service: where and how to connect, and the
 * applications (and versions) it applies to.
 */
public class ConnectionProfile {

	private String id;
	private String displayName;
	private String description;
	private Parameters parameters;
	private List<ApplicableTo> listApplicableTo;

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDescription() {
		return description;
	}

	public Parameters getParameters() {
		return parameters;
	}

	public List<ApplicableTo> getListApplicableTo() {
		return listApplicableTo;
	}
}
