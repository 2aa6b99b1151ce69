/*
 * Declares the survey calls for listing a mission's form models, fetching one model, reading form
 * stats and uploading a filled form. These paths have no leading slash, so Retrofit resolves them
 * under the base URL's path.
 */
package lu.ixtevo.pssu.androidclient.middleware.retrofit;

import java.util.List;

import lu.ixtevo.dispng.surveyservice.dto.DTODocumentKey;
import lu.ixtevo.dispng.surveyservice.dto.DTOFilledForm;
import lu.ixtevo.dispng.surveyservice.dto.DTOFormModel;
import lu.ixtevo.dispng.surveyservice.dto.DTOFormStats;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * This class defines rest api calls to Survey service responsible for managing and downloading forms (filled evaluation sheets, menus, ... etc.)
 */
public interface SurveyServiceAPI {

    /**
     * The only call here without a token header.
     */
    @POST("survey/v2/forms/")
    Call<ResponseBody> uploadForm(@Body DTOFilledForm form);

    /**
     * The fixed Accept header asks for UTF-8 JSON. The reply lists document keys, not full models.
     */
    @Headers("Accept: application/json;charset=UTF-8")
    @GET("survey/v2/missions/{missionId}/models")
    Call<List<DTODocumentKey>> getModelsMetadataAssignedToMission(@Header("token") String token,
                                                                      @Path("missionId") String missionId);

    /**
     * The model id is URL-encoded into the path.
     */
    @GET("survey/v2/models/{modelId}")
    Call<DTOFormModel> getModelById(@Header("token") String token,
                                        @Path("modelId") String modelId);

    /**
     * The model id goes in the query string. For example, model id abc gives
     * survey/v2/form?modelId=abc.
     */
    @Headers("Accept: application/json;charset=UTF-8")
    @GET("survey/v2/form")
    Call<DTOFormStats> getFormStats(@Header("token") String token,
                                       @Query("modelId") String modelId);
}
