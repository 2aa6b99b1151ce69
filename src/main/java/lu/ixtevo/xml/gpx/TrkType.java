package lu.ixtevo.xml.gpx;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public
class TrkType
{
    // Fields
    @ElementList(entry = "trkseg", inline = true, required = false)
    protected List<TrksegType> trkseg;

    // Methods
    public List<TrksegType> getTrkseg()
    {
        if (trkseg == null)
        {
            trkseg = new ArrayList<TrksegType>();
        }
        return this.trkseg;
    }
}
