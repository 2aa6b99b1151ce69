/*
 * Immutable pairing of a SensorType with its reading held as a string, both fixed at construction.
 */
package lu.ixtevo.pssu.androidclient.middleware.sensor;

public class SensorSample {
	final private SensorType type;
	final private String value;

	public SensorSample(SensorType type, String invalue) {
		this.type = type;
		this.value = invalue;
	}

	public SensorType getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

}
