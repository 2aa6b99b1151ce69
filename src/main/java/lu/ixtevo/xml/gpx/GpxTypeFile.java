/*
 * Pairs a parsed GPX document with a path string; both are fixed at construction and have no
 * setters.
 */
package lu.ixtevo.xml.gpx;

public class GpxTypeFile
{
    private GpxType gpxType;
    private String  path;

    public GpxTypeFile(GpxType gpxType, String path)
    {
        this.gpxType = gpxType;
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }

    public GpxType getGpxType()
    {
        return gpxType;
    }
}
