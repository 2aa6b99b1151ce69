/*
 * Declares calls that fetch a mission's notifications and acknowledge one on the portal. These
 * paths start with a slash, so Retrofit resolves them from the host root and drops any path in the
 * base URL.
 */
package lu.ixtevo.pssu.androidclient.middleware.retrofit;

import com.google.gson.JsonObject;

import java.util.List;

import lu.ixtevo.pssu.androidclient.view.MobileNotificationAcknowledgmentDTO;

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
 * This class defines rest api calls to Notification service responsible for notifications delivery
 * to the client applications
 *
 */
public interface NotificationServiceAPI {

    /**
     * The fixed Accept header asks for UTF-8 JSON, which is read into a list of acknowledgment
     * DTOs.
     */
    @Headers("Accept: application/json;charset=UTF-8")
    @GET("/notificationservice/mobile/{missionId}/notifications")
    Call<List<MobileNotificationAcknowledgmentDTO>> getNotificationsByMissionId(@Header("token") String token,
                                                                                @Path("missionId") String missionId);

    /**
     * Acknowledges with a head-count JSON body. The validation token goes in the query string, not
     * in a token header.
     */
    @POST("/pssuportal/portalrest/notifications/acknowledge/{notificationKey}")
    Call<ResponseBody> acknowledgeNotificationOnPortal(@Path("notificationKey") String notificationKey,
                                                       @Query("validationToken") String headCountValidationToken,
                                                       @Body JsonObject headCountJson);

    /**
     * Same endpoint with no body parameter; Retrofit then sends an empty POST body.
     */
    @POST("/pssuportal/portalrest/notifications/acknowledge/{notificationKey}")
    Call<ResponseBody> acknowledgeNotificationOnPortal(@Path("notificationKey") String notificationKey,
                                                       @Query("validationToken") String validationToken);
}
