package lu.ixtevo.xml.gpx;

import android.location.Location;

import java.util.List;

/**
 * The locations read from one GPX file, with the file's name.
 */
public class LocationFile
{
    private List<Location> locations;
    private String         path;

    public LocationFile(List<Location> locations, String path)
    {
        this.locations = locations;
        this.path = path;
    }

    public List<Location> getLocations()
    {
        return locations;
    }

    public String getPath()
    {
        return path;
    }
}
