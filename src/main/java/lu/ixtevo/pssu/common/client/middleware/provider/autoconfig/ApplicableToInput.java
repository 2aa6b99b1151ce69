package lu.ixtevo.pssu.common.client.middleware.provider.autoconfig;

/**
 * Request for the connection profiles that apply to this platform, application and device.
 */
public class ApplicableToInput {

	private String platform;
	private String platformVersion;
	private String application;
	private String applicationVersion;
	private String deviceId;

	public ApplicableToInput(final String platform, final String platformVersion, final String application, final String applicationVersion,
			final String deviceId) {
		this.platform = platform;
		this.platformVersion = platformVersion;
		this.application = application;
		this.applicationVersion = applicationVersion;
		this.deviceId = deviceId;
	}

	public String getPlatform() {
		return platform;
	}

	public String getApplication() {
		return application;
	}

	public String getApplicationVersion() {
		return applicationVersion;
	}
}
