package lu.ixtevo.pssu.androidclient.task;

/**
 * Data from a running task
 */
public class Progress {
	/** the int progress in percent */
	private final int percent;
	/** the progress message */
	private final String message;
	/** True if this progress is the latest one */
	private final boolean isFinished;

	/**
	 * constructor
	 *
	 * @param message the progress message
	 * @param percent the int progress in percent
	 * @param isFinished True if this progress is the latest one
	 */
	public Progress(final String message, final int percent, final boolean isFinished) {
		// Used for final results. When isFinished is true, this is the last Progress of a run.
		this.message = message;
		this.percent = percent;
		this.isFinished = isFinished;
	}

	/**
	 * constructor
	 *
	 * @param message the progress message
	 * @param percent the int progress in percent
	 */
	public Progress(final String message, final int percent) {
		this.message = message;
		this.percent = percent;
		isFinished = false;
	}

	/**
	 * Getter on the message
	 *
	 * @return the progress message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Getter on the percent
	 *
	 * @return the numeric value of progress in percent
	 */
	public int getPercent() {
		return percent;
	}

	/**
	 * Getter on the finished state
	 *
	 * @return True if this progress is the latest one
	 */
	public boolean isFinished() {
		return isFinished;
	}
}
