package lu.ixtevo.xml.gpx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * Free extension values, each written with its class so that it reads back as the same type.
 * Readers take the values by position, so null entries are kept too.
 */
@Root
public
class ExtensionsType
{
    // Fields
    @ElementList(entry = "any", inline = true, required = false)
    protected List<Object> any;

    /**
     * Written in place of a null entry, which the serializer would otherwise drop.
     */
    @Root
    static class NullEntry
    {
    }

    // Methods
    public List<Object> getAny()
    {
        if (any == null)
        {
            any = new ArrayList<Object>();
        }
        return this.any;
    }

    @Persist
    void nullsToEntries()
    {
        Collections.replaceAll(getAny(), null, new NullEntry());
    }

    @Complete
    @Commit
    void entriesToNulls()
    {
        for (ListIterator<Object> it = getAny().listIterator(); it.hasNext(); )
        {
            if (it.next() instanceof NullEntry)
            {
                it.set(null);
            }
        }
    }
}
