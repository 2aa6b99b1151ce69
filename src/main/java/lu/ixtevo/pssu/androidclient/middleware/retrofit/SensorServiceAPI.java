/*
 * Declares three report queries that differ only in the entity segment (user, vehicle or unit) and
 * in the result type. Each takes the session token, a mission id and an inactivity filter in days.
 */
package lu.ixtevo.pssu.androidclient.middleware.retrofit;

import lu.ixtevo.pssu.sensorservice.dto.DTOUnitsReports;
import lu.ixtevo.pssu.sensorservice.dto.DTOUsersReports;
import lu.ixtevo.pssu.sensorservice.dto.DTOVehiclesReports;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

/**
 * This class defines rest api calls to Sensor service responsible for managing sensors measurements
 *
 */
public interface SensorServiceAPI {

    /**
     * Both values fill the path. For example, mission 42 with 7 days gives
     * rest/out/user/42/7/report, with the int written as decimal text.
     */
    @GET("rest/out/user/{missionId}/{maxUnitInactivityTimeFilterInDays}/report")
    Call<DTOUsersReports> getAllUsersReports(@Header("token") String token, @Path("missionId") String missionId, @Path("maxUnitInactivityTimeFilterInDays") int maxUnitInactivityTimeFilterInDays);

    /**
     * Same shape as the user report, with the vehicle segment.
     */
    @GET("rest/out/vehicle/{missionId}/{maxUnitInactivityTimeFilterInDays}/report")
    Call<DTOVehiclesReports> getAllVehiclesReports(@Header("token") String token, @Path("missionId") String missionId, @Path("maxUnitInactivityTimeFilterInDays") int maxUnitInactivityTimeFilterInDays);

    /**
     * Same shape again, with the unit segment.
     */
    @GET("rest/out/unit/{missionId}/{maxUnitInactivityTimeFilterInDays}/report")
    Call<DTOUnitsReports> getAllUnitsReports(@Header("token") String token, @Path("missionId") String missionId, @Path("maxUnitInactivityTimeFilterInDays") int maxUnitInactivityTimeFilterInDays);
}
