/*
 * Declares the multipart uploads that push pictures and videos to the camera service. Retrofit
 * builds the implementation, and each method returns a Call that is only sent when executed or
 * enqueued. Every argument is a RequestBody the caller has already built, so the caller sets each
 * part's content and media type.
 */
package lu.ixtevo.pssu.androidclient.middleware.retrofit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * This class defines rest api calls to Camera service responsible for multimedia stuff ( pictures, videos)
 *
 */
public interface CameraServiceAPI {

    /**
     * Sends the image together with mission, latitude, longitude, altitude, comment and shoot
     * date, each as its own named form part.
     */
    @Multipart
    @POST("rest/in/users/pic/archive")
    Call<ResponseBody> sendPictureWithMetadata(@Part("file") RequestBody file,
                                               @Part("missionId") RequestBody missionId, @Part("lat") RequestBody lat,
                                               @Part("lng") RequestBody lng,
                                               @Part("altitude") RequestBody altitude,
                                               @Part("comment") RequestBody comment,
                                               @Part("shootDate") RequestBody shootDate);

    /**
     * Posts to the same archive path as the metadata variant but with only the file and mission
     * parts, so no position or date reaches the service.
     */
    @Multipart
    @POST("rest/in/users/pic/archive")
    Call<ResponseBody> sendPicture(@Part("file") RequestBody file,
                                   @Part("missionId") RequestBody missionId);

    /**
     * The part name embeds a filename attribute, so the part's Content-Disposition header
     * announces video.mp4 whatever the body holds. The location file travels as a separate part
     * next to title and comment.
     */
    @Multipart
    @POST("rest/in/users/vid/archive")
    Call<ResponseBody> sendVideo(@Part("file\"; filename=\"video.mp4\" ") RequestBody file,
                                 @Part("title") RequestBody title,
                                 @Part("comment") RequestBody comment,
                                 @Part("locationFile") RequestBody locationFile,
                                 @Part("missionId") RequestBody missionId);
}
