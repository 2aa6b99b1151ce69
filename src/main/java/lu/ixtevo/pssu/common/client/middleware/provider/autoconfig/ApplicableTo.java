package lu.ixtevo.pssu.common.client.middleware.provider.autoconfig;

/**
 * An application package name and version a connection profile applies to.
 */
public class ApplicableTo {

	private String application;
	private String version;

	public String getApplication() {
		return application;
	}

	public String getVersion() {
		return version;
	}
}
