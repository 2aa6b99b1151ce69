/*
 * Maps one GPX track segment: an inline run of trkpt elements read as WptType, plus optional
 * extensions. getTrkpt creates its list lazily and returns the live list, so callers append and
 * remove points through it.
 */
package lu.ixtevo.xml.gpx;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public
class TrksegType
{
    // Fields
    @ElementList(entry = "trkpt", inline = true, required = false)
    protected List<WptType> trkpt;

    @Element(required = false)
    protected ExtensionsType extensions;

    // Methods
    public List<WptType> getTrkpt()
    {
        if (trkpt == null)
        {
            trkpt = new ArrayList<WptType>();
         }
        return this.trkpt;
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
