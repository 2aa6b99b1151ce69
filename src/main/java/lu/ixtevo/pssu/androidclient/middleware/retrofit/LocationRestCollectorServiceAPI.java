package lu.ixtevo.pssu.androidclient.middleware.retrofit;

import lu.ixtevo.pssu.androidclient.middleware.sensor.Location;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * This class defines rest api calls to Common service responsible for managing sensors measurements
 *
 */
public interface LocationRestCollectorServiceAPI {

    /**
     * SimpleDateFormat pattern with milliseconds and a numeric zone offset such as +0100.
     */
    String COLLECTOR_SERVICE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    @POST("restcollectorservice/location")
    Call<ResponseBody> sendLocation(@Body Location location);
}
