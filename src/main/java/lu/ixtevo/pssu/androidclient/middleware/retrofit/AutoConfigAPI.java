package lu.ixtevo.pssu.androidclient.middleware.retrofit;

import java.util.List;

import lu.ixtevo.pssu.common.client.middleware.provider.autoconfig.ApplicableToInput;
import lu.ixtevo.pssu.common.client.middleware.provider.autoconfig.ConnectionProfile;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * This class defines rest api calls to Common service responsible for discovery web services on the client side
 *
 */
public interface AutoConfigAPI {
    /**
     * The leading slash makes Retrofit post to the host root, ignoring any path in the base URL.
     */
    @POST("/")
    Call<List<ConnectionProfile>> getConnectionProfiles(@Body ApplicableToInput input);
}
