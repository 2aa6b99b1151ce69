/*
 * Describes one archived picture: its time, passed to ArchiveItem, a required access URL and
 * format, and an optional resolution, file size and location. All of these are fixed at
 * construction.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.camera;

import java.util.Date;

import lu.ixtevo.pssu.common.client.middleware.provider.ArchiveItem;
import lu.ixtevo.pssu.common.client.middleware.provider.GeoLocation2D;
import lu.ixtevo.pssu.common.client.middleware.provider.Resolution;

/**
 * Archived picture information.
 */
public class PictureArchiveItem extends ArchiveItem {

    private final String accessUrl;
    private final String format;
    private final Resolution resolution;
    private final Integer filesize;
    private final GeoLocation2D location;

    // ------------------------------------------------------------------------

    public PictureArchiveItem(String accessUrl, Date time, String format, Resolution resolution, Integer filesize, GeoLocation2D location) {
        // Java requires the superclass call first, so the time goes to ArchiveItem before
        // accessUrl and format are checked.
        super(time);

        // Resolution, filesize and location are not checked and may be null, so callers must test
        // them before use.
        if (accessUrl == null || format == null)
            throw new IllegalArgumentException("Invalid null parameter(s)");

        this.accessUrl = accessUrl;
        this.format = format;
        this.resolution = resolution;
        this.filesize = filesize;
        this.location = location;
    }

    // ------------------------------------------------------------------------
    // public getters

    public String getAccessUrl() {
        return this.accessUrl;
    }

    public String getFormat() {
        return this.format;
    }

    public Resolution getResolution() {
        return this.resolution;
    }

    public Integer getFilesize() {
        return this.filesize;
    }

    public GeoLocation2D getLocation() {
        return this.location;
    }

    // ------------------------------------------------------------------------
    // generated parameterized access url.

    public String getParameterizedAccessUrl(int maxwidth, int maxheight, int rotate) {
        return UrlModifier.buildParameterizedPictureAccessUrl(this.accessUrl, maxwidth, maxheight, rotate);
    }

}
