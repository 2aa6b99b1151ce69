package lu.ixtevo.tools.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implementation of {@link ThreadFactory} that appends a counter to the {@link Thread} names.
 */
public class NamedThreadFactory implements ThreadFactory {

	private final AtomicInteger counter = new AtomicInteger();

	private final String baseName;

	/**
	 * Constructor.
	 *
	 * @param name
	 *            the base name of {@link Thread} instances to be created.
	 */
	public NamedThreadFactory(final String name) {
		// A null name falls back to "thread".
		baseName = name == null ? "thread" : name;
	}

	@Override
	public Thread newThread(final Runnable runnable) {
		// Numbers start at 1 and are counted per factory, so "worker" gives "worker-1", then
		// "worker-2".
		final int id = counter.incrementAndGet();
		return new Thread(runnable, String.format("%s-%d", baseName, id));
	}
}
