/*
 * Fails fast with a NullPointerException that names the 1-based position of the first null
 * argument.
 */
package lu.ixtevo.tools.validate;

public final class Validator {

	private Validator() {
		// private constructor
	}

	public static void assertAllNotNull(final Object... objs) {
		int idx = 0;
		for (final Object obj : objs) {
			idx++;
			if (obj == null) {
				throw new NullPointerException(String.format("Invalid null parameter (%d)", idx));
			}
		}
	}

}
