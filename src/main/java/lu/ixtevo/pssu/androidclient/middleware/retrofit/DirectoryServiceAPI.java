/*
 * Declares the directory calls for device assignment, mission subscription and the user's manual
 * status. Every method sends the session token in a token header and returns a Call that Retrofit
 * runs on execute or enqueue.
 */
package lu.ixtevo.pssu.androidclient.middleware.retrofit;

import java.util.List;

import lu.ixtevo.pssu.ds.dto.DTOMission;
import lu.ixtevo.pssu.ds.model.SetMyStatusManualForMissionInput;
import lu.ixtevo.pssu.ds.resources.ManualStatusEnum;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * This class defines rest api calls to Directory service responsible for managing users, groups and common stuff
 *
 */
public interface DirectoryServiceAPI {
    /**
     * Form-encoded, so the device id travels as the form field deviceId rather than as a
     * serialized object.
     */
    @FormUrlEncoded
    @POST("rest/in/user/assignMyLocalisationDeviceForced")
    Call<ResponseBody> assignPrimaryDeviceForced(@Header("token") String token, @Field("deviceId") String deviceId);

    /**
     * Lists the public missions the user may join; the restricted listing below has the same
     * shape.
     */
    @GET("rest/out/mission/getSubscribablePublicMissions")
    Call<List<DTOMission>> getSubscribablePublicMissions(@Header("token") String token);

    /**
     * The mission id is the raw request body, and how a bare String is encoded depends on the
     * converters set on the Retrofit instance.
     */
    @POST("rest/in/mission/subscribeToPublicMission")
    Call<String> subscribeToPublicMission(@Header("token") String token, @Body String missionId);

    @GET("rest/out/mission/getSubscribableRestrictedMissions")
    Call<List<DTOMission>> getSubscribableRestrictedMissions(@Header("token") String token);

    /**
     * Unlike the public variant, the body carries a password rather than a mission id.
     */
    @POST("rest/in/mission/subscribeToRestrictedMission")
    Call<String> subscribeToRestrictedMission(@Header("token") String token, @Body String password);
    
    /**
     * Retrofit URL-encodes the mission id into the path, and the reply is converted straight into
     * a ManualStatusEnum constant.
     */
    @GET("rest/out/user/getMyStatusManual/{missionId}")
    Call<ManualStatusEnum> getMyStatusManual(@Header("token") String token, @Path("missionId") String missionId);
    
    /**
     * Mission and status travel together in the input object rather than in the path.
     */
    @POST("rest/in/user/setMyStatusManual")
    Call<ResponseBody> setMyStatusManual(@Header("token") String token, @Body SetMyStatusManualForMissionInput statusManualForMissionInput);
}
