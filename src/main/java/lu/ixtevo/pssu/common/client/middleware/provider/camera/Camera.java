/*
 * Holds one device's current picture and video data, plus an archive cache for each kind of media
 * that follows that data's archive time range. The constructor needs an id, a modification time
 * and at least one of the two data objects. It passes both through the setters, so the caches are
 * built the same way as on later updates. On each update, a setter creates the cache on first use,
 * moves only the available range of an existing cache, and drops the cache when the new data is
 * null or has no archive summary.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.camera;

import java.util.Date;

import lu.ixtevo.pssu.common.client.middleware.provider.ArchiveCache;
import lu.ixtevo.pssu.common.client.middleware.provider.TimeRange;

/**
 * Camera representation
 */
public class Camera {

    private final String deviceId;
    private Date modTime;
    private PictureData pictureData;
    private VideoData videoData;
    private ArchiveCache<PictureArchiveItem> pictureArchiveCache;
    private ArchiveCache<VideoArchiveItem> videoArchiveCache;

    // ------------------------------------------------------------------------

    public Camera(String deviceId, Date modTime, PictureData pictureData, VideoData videoData) {
        // Only the constructor checks this; setModTime accepts any value.
        if (deviceId == null || modTime == null)
            throw new IllegalArgumentException("Invalid null id or modTime");
        // The setters may later set both data objects to null, so this rule holds only at
        // construction.
        if (pictureData == null && videoData == null)
            throw new IllegalArgumentException("Invalid parameters, at least one of picture or video data must be available");

        this.deviceId = deviceId;
        this.modTime = modTime;
        this.setPictureData(pictureData);
        this.setVideoData(videoData);
    }

    // ------------------------------------------------------------------------
    // public setters/getters

    public String getDeviceId() {
        return deviceId;
    }

    public Date getModTime() {
        return modTime;
    }

    public void setModTime(Date modTime) {
        this.modTime = modTime;
    }

    public boolean hasPictureData() {
        return this.pictureData != null;
    }

    public PictureData getPictureData() {
        return this.pictureData;
    }

    public void setPictureData(PictureData pictureData) {
        // An existing cache keeps its entries and only takes the new range, so repeated updates
        // for the same device reuse one cache. Data that has no archive summary removes the cache.
        if (pictureData != null && pictureData.getArchiveSummary() != null) {
            TimeRange range = pictureData.getArchiveSummary().getTimeRange();
            if (this.pictureArchiveCache == null)
                this.pictureArchiveCache = new ArchiveCache<PictureArchiveItem>(range);
            else
                this.pictureArchiveCache.setAvailableRange(range);
        }
        else
            this.pictureArchiveCache = null;
        // The cache is brought up to date before the data is stored, so getPictureArchiveCache is
        // null exactly when the current data has no archive summary.
        this.pictureData = pictureData;
    }

    public ArchiveCache<PictureArchiveItem> getPictureArchiveCache() {
        return this.pictureArchiveCache;
    }

    // ------------------------------------------------------------------------

    public boolean hasVideoData() {
        return this.videoData != null;
    }

    public VideoData getVideoData() {
        return this.videoData;
    }

    public void setVideoData(VideoData videoData) {
        // Follows the same rule as setPictureData: reuse the cache and update its range, or drop
        // it when there is no archive summary.
        if (videoData != null && videoData.getArchiveSummary() != null) {
            TimeRange range = videoData.getArchiveSummary().getTimeRange();
            if (this.videoArchiveCache == null)
                this.videoArchiveCache = new ArchiveCache<VideoArchiveItem>(range);
            else
                this.videoArchiveCache.setAvailableRange(range);
        }
        else
            this.videoArchiveCache = null;
        this.videoData = videoData;
    }

    public ArchiveCache<VideoArchiveItem> getVideoArchiveCache() {
        return this.videoArchiveCache;
    }

}
