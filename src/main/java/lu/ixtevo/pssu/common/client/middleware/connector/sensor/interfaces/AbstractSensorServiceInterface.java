/*
 * Holds the base service URL shared by sensor service interface implementations; subclasses read
 * baseServiceUrl to build request URLs.
 */
package lu.ixtevo.pssu.common.client.middleware.connector.sensor.interfaces;

public abstract class AbstractSensorServiceInterface implements ISensorServiceInterface {

    protected String baseServiceUrl;

    public AbstractSensorServiceInterface() {
        this.baseServiceUrl = null;
    }

    public AbstractSensorServiceInterface(String baseServiceUrl) {
        this.baseServiceUrl = baseServiceUrl;
    }
    
	@Override
	public final void setBaseServiceUrl(String baseServiceUrl) {
		// Only this setter rejects null or blank URLs; the constructors store whatever they get,
		// and the no-argument one leaves it null.
		if (baseServiceUrl == null || baseServiceUrl.trim().length() == 0)
			throw new IllegalArgumentException("Invalid null or empty service base URL given");
		this.baseServiceUrl = baseServiceUrl;
	}
}
