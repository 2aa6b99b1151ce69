package lu.ixtevo.pssu.common.client.middleware.connector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import lu.ixtevo.pssu.common.client.middleware.provider.event.EventFilter;
import lu.ixtevo.tools.android.AndroidLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base connector for scheduled/periodical tasks. This class provides the core logic, i.e. it does <strong>NOT</strong> implement a specific polling/service behavior. 
 * The business service to poll (for data), the processing of polled data and related resources (connectivity, error handling) is the responsibility of sub-classes.
 * Subclasses must implement the following extension points:
 * {@link #init()} and {@link #getPeriodicTask()}.
 * 
 * @see {@link IConnector} and subinterfaces.
 *
 */
public abstract class AbstractSecuredPeriodicConnector extends AbstractPeriodicConnector {

	// FIELDS **********************************************************************************

	private static final Logger log = LoggerFactory.getLogger(AndroidLogger.getAndroidLoggerName(AbstractSecuredPeriodicConnector.class));

	/**
	 * Copy-on-write lets listeners register or unregister while an event is being fired, because
	 * each firing iterates a snapshot. Duplicates are allowed.
	 */
	private final List<IConnectivityListener> connectionListeners = new CopyOnWriteArrayList<IConnectivityListener>();
	/**
	 * Starts DISCONNECTED, so the first successful run fires a CONNECTED event.
	 */
	private final AtomicReference<ConnectionState> connectionState = new AtomicReference<ConnectionState>(ConnectionState.DISCONNECTED);

	private EventFilter eventFilter;

	// CONSTRUCTION + SETTING UP THE CONNECTOR *****************************************************

	/**
	 * Create a new polling connector with initial start delay and interval values.
	 * @param initialDelayInSeconds start delay of the first poll (in seconds)
	 * @param intervalSeconds polling interval (in seconds)
	 */
	public AbstractSecuredPeriodicConnector(final int initialDelayInSeconds, final int intervalSeconds, final String threadFactoryName) {
		super(initialDelayInSeconds, intervalSeconds, threadFactoryName);
	}

	/**
	 * Create a new polling connector with a default initial start delay and interval values.
	 */
	public AbstractSecuredPeriodicConnector(final String threadFactoryName) {
		super(threadFactoryName);
	}

	// SERVICE STATUS LISTENER MANAGEMENT **********************************************************

	/**
	 * Add a service <em>connectivity listener</em>.
	 * @see #updateConnectionState(ConnectionState)
	 */
	public void addConnectivityListener( final IConnectivityListener listener ) {
		connectionListeners.add(listener);
	}

	/**
	 * Remove a service <em>connectivity listener</em>.
	 */
	public void removeConnectivityListener( final IConnectivityListener listener ) {
		connectionListeners.remove(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	public ConnectionState getConnectionState() {
		return connectionState.get();
	}

	/**
	 * Extension point for sub-classes, called when a connection status changes.
	 */
	protected final void updateConnectionState(final ConnectionState newState) {
		// Only the opposite state is accepted as the previous one, so events fire on real
		// transitions only. Repeated CONNECTED updates stay silent.
		final ConnectionState expectedState = (newState == ConnectionState.CONNECTED ? ConnectionState.DISCONNECTED : ConnectionState.CONNECTED);
		// compareAndSet keeps concurrent callers from firing the same transition twice.
		if (connectionState.compareAndSet(expectedState, newState)) {
			fireConnectionStateChanged(newState);
		}
	}

	/**
	 * Fire connection state change to registered listeners.
	 * See {@link #updateConnectionState(ConnectionState)} 
	 */
	private void fireConnectionStateChanged(final ConnectionState connectionState) {
		// Listeners run on the caller's thread, normally the scheduler thread. A listener that
		// throws skips the remaining ones.
		for (final IConnectivityListener listener : connectionListeners) {
			listener.onConnectionStatusChange(this, connectionState);
		}
	}

	// WORK TO DO (METHODS TO BE OVERRIDDEN BY SUBCLASSES)

	/**
	 * Wraps the task returned by {@link #getPeriodicTask()} so that each run updates the connection state.
	 * Called from start() method, after initialization has taken place.
	 */
	public final Runnable getTask() {
		// getPeriodicTask() is called once per start(), and that Runnable is reused for every run.
		final Runnable task = getPeriodicTask();
		// Wrap and update the status when task is executed, dispatch events.
		return new Runnable() {
			public void run() {
				// Catching Exception keeps it away from the executor, so the schedule continues
				// after a failed run. An Error still escapes and ends the periodic runs.
				try {
					task.run();
					// Reached only when the task returns normally.
					updateConnectionState(ConnectionState.CONNECTED);
				} catch (final Exception e) {
					log.warn("Task execution failed for " + AbstractSecuredPeriodicConnector.this.getClass().getSimpleName() + e,e);
					updateConnectionState(ConnectionState.DISCONNECTED);
				}
			}
		};
	}

	/**
	 * Extension point method that must be overridden by sub-classes to implement the actual activity to perform.
	 * Called from {@link #getTask()}.
	 * This method must be overridden by sub-classes to specify the task to schedule.
	 * @see #getTask()
	 */
	protected abstract Runnable getPeriodicTask();

	/**
	 * Get the event filter currently used by this connector.
	 */
	public EventFilter getEventFilter() {
		return eventFilter;
	}

	/**
	 * Set the event filter for this connector.
	 */
	public void setEventFilter(final EventFilter eventFilter) {
		this.eventFilter = eventFilter;
	}
}
