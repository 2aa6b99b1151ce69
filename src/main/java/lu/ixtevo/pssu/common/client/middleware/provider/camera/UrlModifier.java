/*
 * Appends optional maxwidth, maxheight and rotate query parameters to a picture URL. The index
 * counts the parameters already added, so the first one gets "?" and each later one gets "&".
 */
package lu.ixtevo.pssu.common.client.middleware.provider.camera;

/**
 * URL Modifier.
 */
class UrlModifier {

    private static String addParameter(String url, int index, String parameter, String value) {
        String separator = index == 0 ? "?" : "&";
        url = String.format("%s%s%s=%s", url, separator, parameter, value);
        return url;
    }

    public static String buildParameterizedPictureAccessUrl(String url, int maxwidth, int maxheight, int rotate) {
        int index = 0;
        // Width and height are added only when positive, so 0 or a negative value leaves them out.
        if (maxwidth > 0) {
            url = UrlModifier.addParameter(url, index++, "maxwidth", String.valueOf(maxwidth));
        }
        if (maxheight > 0) {
            url = UrlModifier.addParameter(url, index++, "maxheight", String.valueOf(maxheight));
        }
        // Rotate is added only when it is not a multiple of 4: 0, 4 or -8 add nothing, while 2 or
        // -1 are added. The index is not incremented because rotate is the last parameter.
        if (rotate % 4 != 0) {
            url = UrlModifier.addParameter(url, index, "rotate", String.valueOf(rotate));
        }
        return url;
    }

}
