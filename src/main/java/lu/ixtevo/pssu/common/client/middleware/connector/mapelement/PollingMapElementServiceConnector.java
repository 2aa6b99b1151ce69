package lu.ixtevo.pssu.common.client.middleware.connector.mapelement;

import java.util.concurrent.atomic.AtomicReference;

import lu.ixtevo.pssu.common.client.middleware.connector.mapelement.interfaces.IMapElementServiceInterface;
import lu.ixtevo.tools.android.AndroidLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connector whose periodic task polls the map element service for scene updates of the current
 * mission.
 */
public class PollingMapElementServiceConnector extends AbstractMapElementServiceConnector {

	/**
	 * Android logger
	 */
	private static final Logger log = LoggerFactory
			.getLogger(AndroidLogger
					.getAndroidLoggerName(PollingMapElementServiceConnector.class));

	/**
	 * Default connect timeout, 5 seconds
	 */
	private static final int DEFAULT_CONNECT_TIMEOUT_SECONDS = 5;

	/**
	 * Default request timeout, 30 seconds
	 */
	private static final int DEFAULT_REQUEST_TIMEOUT_SECONDS = 30;

	/**
	 * Connect timeout in seconds
	 */
	private int connectTimeoutSeconds = DEFAULT_CONNECT_TIMEOUT_SECONDS;

	/**
	 * Request timeout in seconds
	 */
	private int requestTimeoutSeconds = DEFAULT_REQUEST_TIMEOUT_SECONDS;

	/**
	 * Periodic task that checks for updates in scenes
	 */
	private final Runnable periodicTask = new MapElementFetchingTask();

	/**
	 * Listener reference
	 */
	private final AtomicReference<IMapElementServiceListener> listenerReference = new AtomicReference<IMapElementServiceListener>();

	/**
	 * Main constructor
	 * 
	 * @param connectTimeoutSeconds
	 *            Connect timeout in seconds
	 * @param requestTimeoutSeconds
	 *            Request processing timeout in seconds
	 * @param mapElementServiceInterface
	 *            Map element service interface
	 */
	public PollingMapElementServiceConnector(
			final int connectTimeoutSeconds, final int requestTimeoutSeconds,
			final IMapElementServiceInterface mapElementServiceInterface) {
		// The timeouts given here reach the superclass and are stored in the fields returned by
		// the getters.
		super(connectTimeoutSeconds, requestTimeoutSeconds,
				mapElementServiceInterface, "mw-connector-mapelement-service");
		this.connectTimeoutSeconds = connectTimeoutSeconds;
		this.requestTimeoutSeconds = requestTimeoutSeconds;
	}

	/**
	 * Sets the connection timeout in seconds, the default value is
	 * {@value #DEFAULT_CONNECT_TIMEOUT_SECONDS} seconds
	 * 
	 * @param connectTimeoutSeconds
	 *            Connection timeout in seconds
	 */
	public void setConnectTimeoutSeconds(final int connectTimeoutSeconds) {
		// Zero and negatives are rejected, so the smallest accepted value is 1 second.
		if (connectTimeoutSeconds <= 0) {
			throw new IllegalArgumentException(
					"Invalid connect timeout, must be >= 1 second");
		}
		this.connectTimeoutSeconds = connectTimeoutSeconds;
	}

	/**
	 * Set the request timeout in seconds, the default value is
	 * {@value #DEFAULT_REQUEST_TIMEOUT_SECONDS} seconds
	 * 
	 * @param requestTimeoutSeconds
	 *            Request timeout in seconds
	 */
	public void setRequestTimeoutSeconds(final int requestTimeoutSeconds) {
		if (requestTimeoutSeconds <= 0) {
			throw new IllegalArgumentException(
					"Invalid request timeout, must be >= 1 second");
		}
		this.requestTimeoutSeconds = requestTimeoutSeconds;
	}

	/**
	 * Stores the given listener in the listener reference
	 * 
	 * @param listener
	 *            User defined listener
	 */
	public void setListener(final IMapElementServiceListener listener) {
		this.listenerReference.set(listener);
	}

	@Override
	protected Runnable getPeriodicTask() {
		// The same Runnable instance is returned on every call.
		return periodicTask;
	}

	@Override
	protected final int getConnectTimeoutSeconds() {
		return connectTimeoutSeconds;
	}

	@Override
	protected final int getRequestTimeoutSeconds() {
		return requestTimeoutSeconds;
	}

	@Override
	protected final void onInit() {
		// Nothing to do after init
	}

	private class MapElementFetchingTask implements Runnable {

		@Override
		public void run() {
			// Exceptions from the service call are caught inside refreshMissions and sent to
			// listeners as error types instead of being thrown from run.
			refreshMissions();
		}
	}
  
}
