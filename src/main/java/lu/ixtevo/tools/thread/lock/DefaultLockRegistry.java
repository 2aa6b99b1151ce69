package lu.ixtevo.tools.thread.lock;

import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation <code>LockRegistry</code> that simply creates a new lock object for each object added to it.
 *
 * @param <T>
 *            the type of the base object for which a lock can be obtained.
 */
public class DefaultLockRegistry<T> implements LockRegistry<T> {

	/**
	 * Keys are matched by equals and hashCode, so equal but distinct objects share one lock.
	 * Entries are only removed by clear().
	 */
	private final Map<T, Object> lockMap = new HashMap<T, Object>();

	public DefaultLockRegistry() {
		super();
	}

	/** {@inheritDoc} */
	@Override
	public synchronized Object getLock(final T key) {
		if (key == null) {
			throw new NullPointerException("base object may not be null");
		}
		// Synchronized, so two threads asking at once for a new key get the same lock object.
		Object lock = lockMap.get(key);
		if (lock == null) {
			lock = new Object();
			lockMap.put(key, lock);
		}
		return lock;
	}

	/** {@inheritDoc} */
	@Override
	public synchronized void clear() {
		lockMap.clear();
	}

}
