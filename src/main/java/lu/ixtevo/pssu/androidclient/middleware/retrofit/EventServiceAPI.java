/*
 * Declares the event calls: one polls for updates on the user's missions with a query object as
 * body, and the other publishes a single event. Both send the session token header.
 */
package lu.ixtevo.pssu.androidclient.middleware.retrofit;

import lu.ixtevo.pssu.eventservice.dto.model.DTOEvent;
import lu.ixtevo.pssu.eventservice.dto.query.GetEventUpdatesQuery;
import lu.ixtevo.pssu.eventservice.dto.response.ListOfMissionUpdates;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * This class defines rest api calls to Event service responsible for events managment and publication
 *
 */
public interface EventServiceAPI {

    /**
     * Uses POST because the query object travels in the request body.
     */
    @POST("rest/out/getEventUpdatesForMyMissions")
    Call<ListOfMissionUpdates> getEventUpdates(@Header("token") String token, @Body GetEventUpdatesQuery updatesQuery);

    @POST("rest/in/publishEvent")
    Call<ResponseBody> publishEvent(@Header("token") String token, @Body DTOEvent event);
}
