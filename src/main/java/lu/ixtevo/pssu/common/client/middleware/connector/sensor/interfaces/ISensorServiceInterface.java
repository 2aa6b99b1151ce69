package lu.ixtevo.pssu.common.client.middleware.connector.sensor.interfaces;

import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.sensorservice.dto.DtoReporterConfiguration;

public interface ISensorServiceInterface {

    /**
     * Set service base URL
     *
     * @param url
     *            Service url used to create the full service urls.
     */
    void setBaseServiceUrl(String url);

    /**
     * Setup hook. The JSON implementation needs none, because HttpUtils is created in the
     * constructor.
     */
    void init();

    /**
     * Returns null when no response arrives. Token and credential failures are thrown instead.
     */
    DtoReporterConfiguration getReporterConfiguration(String authToken, String deviceId) throws InvalidTokenException,
            InsufficientCredentialsException;
}
