package lu.ixtevo.pssu.common.client.middleware.connector.directory.interfaces;

/**
 * Base abstract class for common service bus interface functionalities
 *
 */
public abstract class AbstractDirectoryServiceInterface
		implements IDirectoryServiceInterface {

	/**
	 * Defines the base directory service URL part used as basis for service
	 * assembly
	 */
	protected String baseServiceUrl;

	/**
	 * Constructor allowing deferred assignment of service base URL
	 */
	public AbstractDirectoryServiceInterface() {
		// Leaves baseServiceUrl null until setBaseServiceUrl is called.
		super();
	}

	/**
	 * @param baseServiceUrl string representing base URL of the service
	 */
	public AbstractDirectoryServiceInterface(String baseServiceUrl) {
		// Stored as given; the null and blank checks of setBaseServiceUrl do not run here.
		this.baseServiceUrl = baseServiceUrl;
	}

	/**
	 * @see IDirectoryServiceInterface#setBaseServiceUrl(String)
	 */
	@Override
	public final void setBaseServiceUrl(String baseServiceUrl) {
		// Whitespace-only counts as empty. The untrimmed value is the one kept. The method is
		// final, so subclasses always get this check.
		if (baseServiceUrl == null || baseServiceUrl.trim().length() == 0) {
			throw new IllegalArgumentException("Invalid null or empty" //
					+ " service base URL given");
		}
		this.baseServiceUrl = baseServiceUrl;
	}

}
