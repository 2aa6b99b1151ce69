/*
 * Combines a list of live video streams with an optional archive summary and requires at least one
 * of them. The constructor copies the live list and turns an empty list into null, so the presence
 * check and isLive treat an empty list and a missing list the same way.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.camera;

import java.util.ArrayList;
import java.util.List;

import lu.ixtevo.pssu.common.client.middleware.provider.ArchiveSummary;
import lu.ixtevo.tools.datatype.CollectionUtils;

/**
 * Video data representation, including live data, archive data, or both.
 */
public class VideoData {

    private final List<VideoLive> videoLive;
    private final ArchiveSummary<VideoArchiveItem> archiveSummary;

    // ------------------------------------------------------------------------

    public VideoData(List<VideoLive> videoLive, ArchiveSummary<VideoArchiveItem> archiveSummary) {
        // The copy keeps the stored list independent of the caller's list. getVideoLive, however,
        // returns the stored copy itself.
        List<VideoLive> videoLiveList = videoLive == null ? null : new ArrayList<VideoLive>(videoLive);
        if (CollectionUtils.isNullOrEmpty(videoLiveList))
            videoLiveList = null;
        // For example, an empty live list with a null summary throws, because the empty list was
        // turned into null just above.
        if (videoLiveList == null && archiveSummary == null)
            throw new IllegalArgumentException("Invalid parameters, at least one of live or archive video data must be given");

        this.videoLive = videoLiveList;
        this.archiveSummary = archiveSummary;
    }

    // ------------------------------------------------------------------------

    public List<VideoLive> getVideoLive() {
        return this.videoLive;
    }

    public ArchiveSummary<VideoArchiveItem> getArchiveSummary() {
        return this.archiveSummary;
    }

    public boolean isLive() {
        // an empty live list is stored as null
        return this.getVideoLive() != null && !this.getVideoLive().isEmpty();
    }

    public boolean isArchive() {
        return this.archiveSummary != null;
    }

    /**
     * Works as in PictureData: returns the latest archived item's time in milliseconds, or 0 when
     * there is no summary or no latest item.
     */
    public long getLatestTimestamp() {
        long latest = 0;
        if (this.archiveSummary == null) {
            latest = 0;
        } else {
            if (this.archiveSummary.getLatest() != null)
                latest = this.archiveSummary.getLatest().getTime().getTime();
        }
        return latest;
    }

}
