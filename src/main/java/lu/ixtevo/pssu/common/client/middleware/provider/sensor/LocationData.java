package lu.ixtevo.pssu.common.client.middleware.provider.sensor;

import lu.ixtevo.pssu.common.client.middleware.provider.ArchiveSummary;

/**
 * Contains the location information for one device with the latest known location.
 */
public class LocationData {
    private final ArchiveSummary<LocationArchiveItem> archiveSummary;

    public LocationData(ArchiveSummary<LocationArchiveItem> archiveSummary) {
        if (archiveSummary == null) {
            throw new IllegalArgumentException("Invalid null archive summary provided");
        }
        this.archiveSummary = archiveSummary;
    }

    /**
     * The archive summary contains the latest location information and the time range available in the archive.
     * 
     * @return archive summary object
     */
    public ArchiveSummary<LocationArchiveItem> getArchiveSummary() {
        return archiveSummary;
    }
    
    public LocationArchiveItem getLatestLocation(){
    	return archiveSummary.getLatest();
    }

    /**
     * This and getLatestLng throw NullPointerException when the summary has no latest item. Only
     * getLatestTimestamp guards against that.
     */
    public double getLatestLat() {
        return archiveSummary.getLatest().getLocation().getLat();
    }

    public double getLatestLng() {
        return archiveSummary.getLatest().getLocation().getLng();
    }

    public long getLatestTimestamp() {
        if (archiveSummary == null) {
            return 0;
        } else {
            // Returns 0 instead of throwing when the archive holds no latest item.
            if (archiveSummary.getLatest() == null) {
                return 0;
            } else {
                // Milliseconds since the epoch.
                return archiveSummary.getLatest().getTime().getTime();
            }
        }
    }
}
