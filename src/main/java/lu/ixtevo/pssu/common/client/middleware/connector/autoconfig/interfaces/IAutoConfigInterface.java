package lu.ixtevo.pssu.common.client.middleware.connector.autoconfig.interfaces;

import java.util.List;

import lu.ixtevo.pssu.common.client.middleware.provider.autoconfig.ApplicableToInput;
import lu.ixtevo.pssu.common.client.middleware.provider.autoconfig.ConnectionProfile;

/**
 * Contract for fetching the connection profiles that apply to a given platform, application and
 * version.
 */
public interface IAutoConfigInterface {
    /**
     * sets the baseServiceUrl.
     * @param baseServiceUrl baseServiceUrl
     * @throws IllegalArgumentException if the baseServiceUrl is null or empty
     */
    void setBaseServiceUrl(String baseServiceUrl);

    List<ConnectionProfile> getConnectionProfiles(ApplicableToInput input);
}
