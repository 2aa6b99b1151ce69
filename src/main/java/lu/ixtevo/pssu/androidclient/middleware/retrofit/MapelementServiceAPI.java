/*
 * Declares the calls that read, add, update and delete points of interest in a mission's scene,
 * plus a scene search by date and content type. Each sends the session token header and names the
 * mission through a path segment that Retrofit URL-encodes.
 */
package lu.ixtevo.pssu.androidclient.middleware.retrofit;

import java.util.Date;

import lu.ixtevo.pssu.mapelement.dto.DTOScene;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemPoint;
import lu.ixtevo.pssu.mapelement.dto.response.DTOUpdateResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * This class defines rest api calls to Mapelement service responsible for managing and downloading mission related data
 */
public interface MapelementServiceAPI {

    @GET("rest/out/getMissionPoisScene/{missionId}")
    Call<DTOScene> getMissionPoisScene(@Header("token") String token,
                                       @Path("missionId") String missionId);
    
    /**
     * Adds a new point, while the PUT below updates one under a different path. Both return an
     * update result.
     */
    @POST("rest/in/addPoiToMission/{missionId}")
    Call<DTOUpdateResult> addPoiToMission(@Header("token") String token, @Path("missionId") String missionId, @Body DTOSceneItemPoint poi);

    @PUT("rest/in/mission/{missionId}/poi")
    Call<DTOUpdateResult> updateSceneItemPointFromScene(@Header("token") String token, @Path("missionId") String missionId, @Body DTOSceneItemPoint poi);

    /**
     * With Void the response body is discarded, so the outcome shows only in the status code.
     */
    @DELETE("rest/in/mission/{missionId}/poi/{poiId}")
    Call<Void> deleteSceneItemPointFromScene(@Header("token") String token, @Path("missionId") String missionId, @Path("poiId") Long poiId);

    /**
     * Retrofit leaves null query values out of the URL. The date becomes text through the
     * instance's string converters, falling back to toString.
     */
    @GET("rest/out/missions/{missionId}/scenes")
    Call<DTOScene> searchAllScenesByMissionIdAndContentType(@Header("token") String token, @Path("missionId") String missionId, @Query("startDate") Date startDate, @Query("contentType") String contentType);
}
