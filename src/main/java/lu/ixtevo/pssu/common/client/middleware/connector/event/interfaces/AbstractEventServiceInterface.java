package lu.ixtevo.pssu.common.client.middleware.connector.event.interfaces;

/**
 * Helper class to be implemented for each type of client sending events to the middleware
 *
 * Those interfaces can be initialised with a base URL then the only API method called by the connector
 * is the one for pulling Events from the server. Other methods are used by clients to send Events.
 *
 */
public abstract class AbstractEventServiceInterface implements IEventServiceInterface {
	/**
	 * URL of the service
	 */
	protected String baseServiceUrl;

	public AbstractEventServiceInterface() {

	}

	/**
	 * Unlike setBaseServiceUrl, this constructor accepts a null or blank URL without checking.
	 */
	public AbstractEventServiceInterface(String baseServiceUrl) {
		this.baseServiceUrl = baseServiceUrl;
	}
	
	@Override
	public void setBaseServiceUrl(String baseServiceUrl) {
		// trim() makes a whitespace-only URL count as empty and be refused.
		if(baseServiceUrl == null || baseServiceUrl.trim().length() == 0) {
			throw new IllegalArgumentException("Invalid null or empty service base URL given");
		}
		this.baseServiceUrl = baseServiceUrl;
	}
}
