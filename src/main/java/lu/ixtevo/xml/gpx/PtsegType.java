/*
 * Maps a GPX point segment as a flat, inline sequence of pt elements. getPt creates the list on
 * first use, so it never returns null and callers can add to it directly.
 */
package lu.ixtevo.xml.gpx;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public
class PtsegType
{
    // Fields
    @ElementList(entry = "pt", inline = true, required = false)
    protected List<PtType> pt;

    // Methods
    public List<PtType> getPt()
    {
        if (pt == null)
        {
            pt = new ArrayList<PtType>();
        }
        return this.pt;
    }
}
