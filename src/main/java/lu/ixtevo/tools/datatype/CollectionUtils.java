package lu.ixtevo.tools.datatype;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Null-safe helpers for collections.
 */
public final class CollectionUtils {

    private CollectionUtils() {
        // nothing
    }

    /**
     * @return the list itself, or a new empty (modifiable) list for null
     */
    public static <T> List<T> emptyListForNull(List<T> list) {
        return list != null ? list : new ArrayList<T>();
    }

    /**
     * @return the set itself, or a new empty (modifiable) set for null
     */
    public static <T> Set<T> emptySetForNull(Set<T> set) {
        return set != null ? set : new HashSet<T>();
    }

    /**
     * @return the map itself, or a new empty (modifiable) map for null
     */
    public static <K, V> Map<K, V> emptyMapForNull(Map<K, V> map) {
        return map != null ? map : new HashMap<K, V>();
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
