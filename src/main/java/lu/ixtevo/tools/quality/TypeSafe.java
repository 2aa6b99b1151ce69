package lu.ixtevo.tools.quality;

import java.util.Collection;
import java.util.Map;

/**
 * Collection and string operations that accept null arguments: they do nothing (or answer
 * null/false) instead of throwing.
 */
public final class TypeSafe
{

    private TypeSafe()
    {
        // nothing
    }

    /**
     * Adds element unless the collection or the element is null.
     */
    public static <T> boolean collectionAddNotNull(final Collection<T> collection, final T element)
    {
        return collection != null && element != null && collection.add(element);
    }

    public static <T> boolean collectionContains(final Collection<T> collection, final T element)
    {
        return collection != null && collection.contains(element);
    }

    /**
     * @return false if either string is null, else whether they are equal ignoring case
     */
    public static boolean equalsStringIgnoreCaseNotNull(final String first, final String second)
    {
        return first != null && first.equalsIgnoreCase(second);
    }

    public static <K, V> V mapGet(final Map<K, V> map, final K key)
    {
        return (map != null && key != null) ? map.get(key) : null;
    }

    /**
     * Puts the entry unless the map, the key or the value is null.
     */
    public static <K, V> void mapPutNotNull(final Map<K, V> map, final K key, final V value)
    {
        if (map != null && key != null && value != null)
        {
            map.put(key, value);
        }
    }

    public static <K, V> V mapRemove(final Map<K, V> map, final K key)
    {
        return (map != null && key != null) ? map.remove(key) : null;
    }
}
