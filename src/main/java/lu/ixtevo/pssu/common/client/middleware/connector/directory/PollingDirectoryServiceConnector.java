package lu.ixtevo.pssu.common.client.middleware.connector.directory;

import static lu.ixtevo.tools.android.AndroidLogger.getAndroidLoggerName;
import static org.slf4j.LoggerFactory.getLogger;

import lu.ixtevo.pssu.common.client.middleware.connector.directory.interfaces.IDirectoryServiceInterface;

import org.slf4j.Logger;

/**
 * Polls the directory by running refreshData through its periodic task. The default connect and
 * request timeouts are 5 and 30 seconds.
 */
public class PollingDirectoryServiceConnector extends AbstractDirectoryServiceConnector {

    private static final Logger log = getLogger(getAndroidLoggerName(PollingDirectoryServiceConnector.class));

    private static final int DEFAULT_CONNECT_TIMEOUT_SECONDS = 5;
    private static final int DEFAULT_REQUEST_TIMEOUT_SECONDS = 30;

    /**
     * The constructor passes its timeouts to the superclass and stores them in these fields. The
     * setters may change them later, and the getters below return these fields.
     */
    private int connectTimeoutSeconds = DEFAULT_CONNECT_TIMEOUT_SECONDS;

    private int requestTimeoutSeconds = DEFAULT_REQUEST_TIMEOUT_SECONDS;

    /** task instance run periodically */
    private final Runnable periodicTask = new DirectoryFetchingTask();

    public PollingDirectoryServiceConnector(int connectTimeoutSeconds, int requestTimeoutSeconds, IDirectoryServiceInterface directoryServices) {
        super(connectTimeoutSeconds, requestTimeoutSeconds, directoryServices, "mw-connector-directory-service");
        this.connectTimeoutSeconds = connectTimeoutSeconds;
        this.requestTimeoutSeconds = requestTimeoutSeconds;
    }

    /**
     * Set the time out - the default value is {@link #DEFAULT_CONNECT_TIMEOUT_SECONDS}.
     * 
     * @param seconds
     *            : in seconds : should be > 0 seconds.
     */
    public void setConnectTimeoutSeconds(int seconds) {
        // Zero and negative values are rejected. The smallest accepted value is 1 second.
        if (seconds <= 0) {
            throw new IllegalArgumentException("Invalid connect timeout, must be >= 1 second");
        }

        connectTimeoutSeconds = seconds;
    }

    @Override
    protected final int getConnectTimeoutSeconds() {
        return connectTimeoutSeconds;
    }

    /**
     * Set the request time out (in seconds) - the default value is {@link #DEFAULT_REQUEST_TIMEOUT_SECONDS}.
     * 
     * @param seconds
     *            : in seconds : should be > 0 seconds.
     */
    public void setRequestTimeoutSeconds(int seconds) {
        if (seconds <= 0) {
            throw new IllegalArgumentException("Invalid request timeout, must be >= 1 second");
        }

        requestTimeoutSeconds = seconds;
    }

    @Override
    protected final int getRequestTimeoutSeconds() {
        return requestTimeoutSeconds;
    }

    /**
     * Period task to run.
     * 
     * Perform in period : <br>
     * - refresh directory data
     * 
     * @return the periodic task
     */
    @Override
    protected final Runnable getPeriodicTask() {
        // The same task instance is returned on every call.
        return this.periodicTask;
    }

    /**
     * Task executed on a regular basis to refresh the directory data.<br>
     * Updates are forwarded to the listeners
     * 
     */
    public class DirectoryFetchingTask implements Runnable {

        @Override
        public void run() {
            if (log.isDebugEnabled()) {
                log.debug("About to run PollingDirectoryServiceConnector");
            }

            // refreshData catches only token and credential failures. Any other exception
            // propagates out of run.
            refreshData();

            if (log.isDebugEnabled()) {
                log.debug("Success running PollingDirectoryServiceConnector");
            }
        }
    }

    /**
     * Nothing to prepare here. The base init has already checked that the directory interface is
     * set.
     */
    @Override
    protected final void onInit() {
        // nothing to do
    }
}
