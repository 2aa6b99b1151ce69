package lu.ixtevo.pssu.common.client.middleware.provider.sensor;

import lu.ixtevo.pssu.common.client.middleware.provider.ArchiveSummary;

/**
 * Contains the probe information for one entity with the latest known value for one probed property.
 * Also holds an archive summary object.
 */
public class ProbeData {

    private final ArchiveSummary<ProbeArchiveItem> archiveSummary;

    public ProbeData(ArchiveSummary<ProbeArchiveItem> archiveSummary) {
        if (archiveSummary == null) {
            throw new IllegalArgumentException("Invalid null archive summary provided");
        }
        this.archiveSummary = archiveSummary;
    }

    public ArchiveSummary<ProbeArchiveItem> getArchiveSummary() {
        return archiveSummary;
    }

    /**
     * Both getters dereference the latest item without a check and throw NullPointerException when
     * the summary holds none.
     */
    public double getLatestValue() {
        return archiveSummary.getLatest().getValue();
    }

    /**
     * Milliseconds since the epoch.
     */
    public long getLatestTime() {
        return archiveSummary.getLatest().getTime().getTime();
    }
}
