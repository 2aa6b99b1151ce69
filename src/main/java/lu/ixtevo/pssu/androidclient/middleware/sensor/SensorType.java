/*
 * Enumeration whose toString returns the lowercase text given to each constant rather than the
 * constant's name.
 */
package lu.ixtevo.pssu.androidclient.middleware.sensor;

public enum SensorType {
	POUET("pouet"), PLOP("plop");

	private final String text;

	private SensorType(final String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
