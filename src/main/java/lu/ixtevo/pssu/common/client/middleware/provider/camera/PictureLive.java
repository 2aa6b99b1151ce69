/*
 * Wraps the required access URL of a live picture and builds resized or rotated variants of it
 * through UrlModifier.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.camera;

/**
 * Live picture information.
 */
public class PictureLive {

    private final String accessUrl;

    public PictureLive(String accessUrl) {
        if (accessUrl == null)
            throw new IllegalArgumentException("Invalid null parameter");

        this.accessUrl = accessUrl;
    }

    public String getAccessUrl() {
        return this.accessUrl;
    }

    /**
     * For example, maxwidth 0, maxheight 0 and rotate 4 add no parameters, and the URL is returned
     * unchanged.
     */
    public String getParameterizedAccessUrl(int maxwidth, int maxheight, int rotate) {
        return UrlModifier.buildParameterizedPictureAccessUrl(this.accessUrl, maxwidth, maxheight, rotate);
    }

}
