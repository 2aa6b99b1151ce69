package lu.ixtevo.tools.thread.lock;

import java.util.concurrent.Callable;

/**
 * <code>LockedExecutor</code>
 *
 * @param <T>
 *            the type of the base object for which a lock can be obtained.
 */
public class LockedExecutor<T> {

	/**
	 * Each executor has its own registry, so calls exclude each other only through the same
	 * instance.
	 */
	private final LockRegistry<T> lockRegistry = new DefaultLockRegistry<T>();

	/**
	 * Run the specified {@link Runnable Task} inside a lock synchronized on the specified parameter object.
	 *
	 * @param obj
	 *            the Object on which the lock is synchronized.
	 * @param runnable
	 *            the {@link Runnable Task} to run inside the synchronized block.
	 */
	public void runInLock(final T obj, final Runnable runnable) {
		// Tasks for equal objects run one at a time; tasks for different objects may run
		// concurrently. A null obj throws NullPointerException.
		synchronized (lockRegistry.getLock(obj)) {
			runnable.run();
		}
	}

	/**
	 * Call the specified {@link Callable} inside a lock synchronized on the specified parameter object.
	 *
	 * @param obj
	 *            the Object on which the lock is synchronized.
	 * @param callable
	 *            the {@link Callable} to call inside the synchronized block.
	 * @return the result of the {@link Callable#call()}.
	 */
	public <V> V callInLock(final T obj, final Callable<V> callable) {
		synchronized (lockRegistry.getLock(obj)) {
			V ret;
			try {
				ret = callable.call();
			} catch (final RuntimeException e) {
				throw e;
			} catch (final Exception e) {
				throw new RuntimeException(e);
			}
			return ret;
		}
	}
}
