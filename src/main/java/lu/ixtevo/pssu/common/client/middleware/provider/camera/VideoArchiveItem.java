/*
 * Describes one recorded video: its time, passed to ArchiveItem, a required access URL and format,
 * and an optional resolution, duration, file size and location. All of these are set once in the
 * constructor and exposed through getters.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.camera;

import java.util.Date;

import lu.ixtevo.pssu.common.client.middleware.provider.ArchiveItem;
import lu.ixtevo.pssu.common.client.middleware.provider.GeoLocation2D;
import lu.ixtevo.pssu.common.client.middleware.provider.Resolution;

/**
 * Recorded video information.
 */
public class VideoArchiveItem extends ArchiveItem {

    private final String accessUrl;
    private final String format;
    private final Resolution resolution;
    private final Integer duration;
    private final Integer filesize;
    private final GeoLocation2D location;

    // ------------------------------------------------------------------------

    public VideoArchiveItem(String accessUrl, Date time, String format, Resolution resolution, Integer duration, Integer filesize, GeoLocation2D location) {
        // The superclass call must come first, so the time goes to ArchiveItem before the other
        // arguments are checked.
        super(time);

        // Only accessUrl and format are checked. Resolution, duration, filesize and location may
        // be null, and the Integer values must be tested before unboxing.
        if (accessUrl == null || format == null)
            throw new IllegalArgumentException("Invalid null parameter(s)");

        this.accessUrl = accessUrl;
        this.format = format;
        this.resolution = resolution;
        this.duration = duration;
        this.filesize = filesize;
        this.location = location;
    }

    // ------------------------------------------------------------------------

    public String getAccessUrl() {
        return this.accessUrl;
    }

    public String getFormat() {
        return this.format;
    }

    public Resolution getResolution() {
        return this.resolution;
    }

    public Integer getDuration() {
        return this.duration;
    }

    public Integer getFilesize() {
        return this.filesize;
    }

    public GeoLocation2D getLocation() {
        return this.location;
    }

}
