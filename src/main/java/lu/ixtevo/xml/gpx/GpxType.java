package lu.ixtevo.xml.gpx;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The root gpx element of a GPX 1.1 document.
 */
@Root(name = "gpx")
public
class GpxType
{
    // Fields
    @Attribute(required = false)
    protected String version;

    @Element(required = false)
    protected MetadataType metadata;

    @ElementList(entry = "wpt", inline = true, required = false)
    protected List<WptType> wpt;

    @ElementList(entry = "trk", inline = true, required = false)
    protected List<TrkType> trk;

    @Element(required = false)
    protected ExtensionsType extensions;

    // Methods
    public void setVersion(String value)
    {
        this.version = value;
    }

    public MetadataType getMetadata()
    {
        return metadata;
    }

    public void setMetadata(MetadataType value)
    {
        this.metadata = value;
    }

    public List<WptType> getWpt()
    {
        if (wpt == null)
        {
            wpt = new ArrayList<WptType>();
        }
        return this.wpt;
    }

    public List<TrkType> getTrk()
    {
        if (trk == null)
        {
            trk = new ArrayList<TrkType>();
        }
        return this.trk;
    }

    public ExtensionsType getExtensions()
    {
        return extensions;
    }

    public void setExtensions(ExtensionsType value)
    {
        this.extensions = value;
    }
}
