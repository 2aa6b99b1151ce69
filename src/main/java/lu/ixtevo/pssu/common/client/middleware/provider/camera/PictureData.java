/*
 * Pairs an optional live picture with an optional archive summary and requires at least one of
 * them. It reports which of the two are present and the time of the newest archived picture.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.camera;

import lu.ixtevo.pssu.common.client.middleware.provider.ArchiveSummary;

/**
 * Picture data representation, including live data, archive data, or both.
 */
public final class PictureData {

    private final PictureLive pictureLive;
    private final ArchiveSummary<PictureArchiveItem> archiveSummary;

    // ------------------------------------------------------------------------

    public PictureData(PictureLive pictureLive, ArchiveSummary<PictureArchiveItem> archiveSummary) {
        if (pictureLive == null && archiveSummary == null)
            throw new IllegalArgumentException("Invalid parameters, at least one of live or archive data must be given");

        this.pictureLive = pictureLive;
        this.archiveSummary = archiveSummary;
    }

    // ------------------------------------------------------------------------

    public PictureLive getPictureLive() {
        return this.pictureLive;
    }

    public boolean isLive() {
        return this.pictureLive != null;
    }

    public boolean isArchive() {
        return this.archiveSummary != null;
    }

    public ArchiveSummary<PictureArchiveItem> getArchiveSummary() {
        return this.archiveSummary;
    }

    /**
     * Returns the latest archived item's time in milliseconds since the epoch. It returns 0 both
     * when there is no archive summary and when the summary has no latest item, so callers cannot
     * tell these cases apart from the value alone.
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
