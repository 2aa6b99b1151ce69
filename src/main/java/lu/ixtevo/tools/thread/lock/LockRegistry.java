package lu.ixtevo.tools.thread.lock;

/**
 * Strategy interface for managing locks. Implementations must return the same lock object for a given base object.
 *
 * @param <T>
 *            the type of the base object for which a lock can be obtained.
 */
public interface LockRegistry<T> {

	/**
	 * Obtains the lock associated to the given base object.
	 *
	 * @param baseObject
	 *            the base object for which the lock is requested.
	 * @return an object that may be used for locking.
	 */
	Object getLock(T baseObject);

	/**
	 * Remove all locks.
	 *
	 */
	void clear();
}
