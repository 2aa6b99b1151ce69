package lu.ixtevo.pssu.androidclient.map;

/**
 * One map element (POI) waiting in the upload queue, read back from its GPX file. The texts follow
 * the order in which MapelementServiceTools.convertPoiToGpx writes the GPX extensions.
 */
public class MapElementRow {
    private final String iconPath;
    private final double latitude;
    private final double longitude;
    private final String group;
    private final String uniqueId;
    private final String libraryCategoryName;
    private final String libraryName;
    private final String libraryVersion;
    private final String longDescription;
    private final String shortDescription;
    private String gpxFileName;

    public MapElementRow(String iconPath, double latitude, double longitude, String group, String uniqueId,
            String libraryCategoryName, String libraryName, String libraryVersion, String longDescription,
            String shortDescription) {
        this.iconPath = iconPath;
        this.latitude = latitude;
        this.longitude = longitude;
        this.group = group;
        this.uniqueId = uniqueId;
        this.libraryCategoryName = libraryCategoryName;
        this.libraryName = libraryName;
        this.libraryVersion = libraryVersion;
        this.longDescription = longDescription;
        this.shortDescription = shortDescription;
    }

    public String getIconPath() {
        return iconPath;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getLibraryCategoryName() {
        return libraryCategoryName;
    }

    public String getLibraryName() {
        return libraryName;
    }

    public String getLibraryVersion() {
        return libraryVersion;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setGpxFileName(String gpxFileName) {
        this.gpxFileName = gpxFileName;
    }
}
