package lu.ixtevo.pssu.sensorservice.dto.eval;

public enum Severity {

	/**
	 * NONE and UNDEFINED share level -1, so equals treats them as the same and neither one exceeds
	 * the other.
	 */
	CRITICAL(3), NONE(-1), NORMAL(0), UNDEFINED(-1), WARNING(2);

	private int level;

	private Severity(final int level) {
		this.level = level;
	}

	/**
	 * Returns whether the severity level of this object equal to the provided
	 * severity.
	 *
	 * @param other The severity to verify the relation with
	 * @return <br>
	 *         If other is equals to null, returns false. <br>
	 *         Else returns "true" if the severity level of other is equals to this
	 *         object, "false" otherwise
	 */
	public boolean equals(final Severity other) {
		// This overloads Object.equals rather than overriding it. The == operator and
		// equals(Object) still compare identity.
		if (other == null) {
			return false;
		} else {
			return this.level == other.level;
		}
	}

	/**
	 * Returns whether the severity level of this object is strictly greater than the
	 * provided severity.
	 *
	 * @param other The severity to verify the relation with
	 * @return <br>
	 *         If other is equals to null, returns true. <br>
	 *         Else returns "true" if the severity level of this object is strictly
	 *         greater than the one of other, "false" otherwise
	 */
	public boolean exceeds(final Severity other) {
		if (other == null) {
			return true;
		} else {
			return this.level > other.level;
		}
	}

}
