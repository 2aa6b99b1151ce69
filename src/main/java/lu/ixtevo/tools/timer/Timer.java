/*
 * Measures wall-clock time since construction or the last resetTimer call, in milliseconds or
 * fractional seconds.
 */
package lu.ixtevo.tools.timer;

public class Timer {
	private long msecs;

	public Timer() {
		msecs = System.currentTimeMillis();
	}

	public long elapsedMsecs() {
		return System.currentTimeMillis() - msecs;
	}

	public double elapsedSecs() {
		return elapsedMsecs() / 1000.;
	}

	public void resetTimer() {
		msecs = System.currentTimeMillis();
	}
}
