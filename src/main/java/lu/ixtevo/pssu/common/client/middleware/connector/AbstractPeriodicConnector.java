package lu.ixtevo.pssu.common.client.middleware.connector;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lu.ixtevo.tools.android.AndroidLogger;
import lu.ixtevo.tools.thread.NamedThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base connector for scheduled/periodical tasks. 
 * Subclasses must implement the following extension points:
 * {@link #init()} and {@link #getTask()}.
 * 
 * Implements the {@link IConnectorLifecycle} interface for lifecycle management 
 * 
 * @see {@link IConnector} and subinterfaces.
 *
 */
public abstract class AbstractPeriodicConnector implements IConnector {

	// FIELDS **********************************************************************************

	private static final Logger log = LoggerFactory.getLogger(AndroidLogger.getAndroidLoggerName(AbstractPeriodicConnector.class));

	/**
	 * Default start delay: 2 minutes (120 s) before the first run.
	 */
	private static final int DEFAULT_INITIAL_DELAY_SECONDS = 2 * 60;

	/** Default polling interval: 1 minute */
	private static final int DEFAULT_INTERVAL_SECONDS = 1 * 60;

	/**
	 * Null until the first start(). Each start() replaces it with a fresh executor, since a
	 * shut-down executor cannot be reused.
	 */
	private ScheduledExecutorService scheduler;
	private int initialDelayInSeconds = DEFAULT_INITIAL_DELAY_SECONDS;
	private int intervalSeconds = DEFAULT_INTERVAL_SECONDS;
	private final String threadFactoryName;
	
	// CONSTRUCTION + SETTING UP THE CONNECTOR *****************************************************

	/**
	 * Create a new polling connector with initial start delay and interval values.
	 * @param initialDelayInSeconds start delay of the first poll (in seconds)
	 * @param intervalSeconds polling interval (in seconds)
	 */
	public AbstractPeriodicConnector(final int initialDelayInSeconds, final int intervalSeconds, final String threadFactoryName) {
		this.initialDelayInSeconds = initialDelayInSeconds;
		this.intervalSeconds = intervalSeconds;
		this.threadFactoryName = threadFactoryName;
	}

	/**
	 * Create a new polling connector with a default initial start delay and interval values
	 * ({@link #DEFAULT_INITIAL_DELAY_SECONDS}, {@link #DEFAULT_INTERVAL_SECONDS}).
	 */
	public AbstractPeriodicConnector(final String threadFactoryName) {
		this.threadFactoryName = threadFactoryName;
	}

	/**
	 * Set the polling interval in seconds.
	 * Defaults to {@link #DEFAULT_INTERVAL_SECONDS}.
	 * @param secondsBetweenRequests must be > 0
	 * @throws IllegalArgumentException if the argument is <= 0
	 */
	public final void setIntervalSeconds(final int secondsBetweenRequests) {
		if (secondsBetweenRequests <= 0) {
			throw new IllegalArgumentException("Invalid interval, must be > 0 seconds");
		}
		// Only read in start(), so a change takes effect at the next start and not on a running
		// schedule.
		this.intervalSeconds = secondsBetweenRequests;
	}

	// SERVICE LIFECYCLE MANAGEMENT ****************************************************************

	/**
	 * {@inheritDoc}
	 */
	public final synchronized boolean isRunning() {
		// After stop() the executor is shut down, so this turns false and start() is allowed
		// again.
		return scheduler != null && !scheduler.isShutdown(); 
	}

	/**
	 * Start the service: calls {@link #init()} and starts the periodic task by calling
	 * {@link #scheduler}.scheduleWithFixedDelay().
	 * {@inheritDoc}
	 * @throws IllegalStateException if the poller is already started.
	 */
	//SYNC: init(), checking/updating status
	public final synchronized void start() {
		if (isRunning()) {
			throw new IllegalStateException(String.format("Connector %s already started", getClass().getSimpleName()));
		}
		log.info(String.format("Starting connector %s", getClass().getSimpleName()));

		// Runs before the scheduler exists. If init() throws, isRunning() stays false and start()
		// can be retried.
		init();

		final Runnable task = getTask();

		// Start the periodic task
		scheduler = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(threadFactoryName));
		// With a fixed delay the interval counts from the end of one run to the start of the next,
		// so runs never overlap. If the task throws, the executor suppresses all later runs.
		scheduler.scheduleWithFixedDelay(task, initialDelayInSeconds, intervalSeconds, TimeUnit.SECONDS);
	}

	/**
	 * Stop the service: calls {@link #scheduler}.shutdown().
	 * {@inheritDoc}
	 * @throws IllegalArgumentException if the poller is not started or already stopped.
	 */
	//SYNC: checking/updating status
	public final synchronized void stop() {
		if (!isRunning()) {
			throw new IllegalArgumentException("Not running or already stopped");
		}

		log.info(String.format("Stopping connector %s", getClass().getSimpleName()));
		// Cancels pending periodic runs. A run already in progress finishes on its own thread.
		scheduler.shutdown(); // returns immediately, no join
	}

	// WORK TO DO (METHODS TO BE OVERRIDDEN BY SUBCLASSES)

	/**
	 * Extension point method to initialize any resources required by the connector.
	 * Called from {@link #start()} method, before the task is started.
	 * @see #isRunning() 
	 */
	protected abstract void init();

	/**
	 * Extension point method that can be overridden by sub-classes to declare the task to schedule.
	 * Called from {@link #start()} method, after initialization has taken place.
	 */
	protected abstract Runnable getTask();

}
