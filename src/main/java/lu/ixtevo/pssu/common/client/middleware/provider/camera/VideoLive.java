/*
 * Holds the format and access URL of one live video stream; both are required and fixed at
 * construction.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.camera;

/**
 * Streaming video information.
 */
public class VideoLive {

    private final String format;

    private final String accessUrl;

    // ------------------------------------------------------------------------

    public VideoLive(String format, String accessUrl) {
        // A null format or URL is rejected here, so getFormat and getAccessUrl never return null.
        if (format == null || accessUrl == null)
            throw new IllegalArgumentException("Invalid null parameter(s)");

        this.format = format;
        this.accessUrl = accessUrl;
    }

    // ------------------------------------------------------------------------

    public String getFormat() {
        return this.format;
    }

    public String getAccessUrl() {
        return this.accessUrl;
    }

}
