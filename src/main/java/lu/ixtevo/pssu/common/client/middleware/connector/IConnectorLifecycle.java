package lu.ixtevo.pssu.common.client.middleware.connector;

/**
 * Generic interface for a service offered by a connector (polling/periodic request + processing the response within said task)
 *
 */
public interface IConnectorLifecycle {

	/**
	 * Start the service.
	 */
	void start();

	/**
	 * Stop the service.
	 */
	void stop();

	/**
	 * Check whether the service is currently running, i.e. periodical execution is active.
	 * @return true if still running, false otherwise
	 */
	boolean isRunning();


}
