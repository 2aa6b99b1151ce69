package lu.ixtevo.pssu.androidclient.middleware.retrofit;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * This class defines rest api calls to Head Count service responsible for identifying users on publish points
 *
 */
public interface HeadCountServiceAPI {

    /**
     * No token header: the validation token in the path identifies the check-in, with details in
     * the JSON body.
     */
    @POST("headcount/checkin/{validationToken}")
    Call<ResponseBody> validateHeadCount(@Path("validationToken") String validationToken, @Body JsonObject json);
}
