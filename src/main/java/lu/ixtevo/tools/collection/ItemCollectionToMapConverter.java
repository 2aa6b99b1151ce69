package lu.ixtevo.tools.collection;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This converts a collection of elements into a map. The key for the map is
 * gathered by a "key extractor" for each item by some object that is provided in
 * the constructor.
 * 
 * @param <K>
 *            the key
 * @param <V>
 *            the item/value
 */
public class ItemCollectionToMapConverter<K, V> {

    /**
     * Extractor which extracts a key from a value.
     */
    private final ItemKeyExtractor<V, K> keyExtractor;

    /**
     * Contructor which setups the object.
     * 
     * @param converter
     *            the key extractor
     */
    public ItemCollectionToMapConverter(ItemKeyExtractor<V, K> converter) {
        super();
        // The extractor is not checked for null. A null extractor fails only when the first
        // non-empty collection is converted.
        keyExtractor = converter;
    }

    /**
     * Converts the given list of items into a map. For that a key has to be
     * extracted <strong>for each</strong> item. If the keys have been consistently
     * chosen (that no other item is matching that key) the resulting map has the
     * same size
     * 
     * @param itemList
     *            the list of items to convert
     * @return map that contains each item using the given extractor
     */
    public Map<K, V> convertToMap(Collection<V> itemList) {

        if (itemList == null || itemList.isEmpty()) {
            // This empty map is immutable, while a non-empty result is a mutable HashMap.
            return Collections.emptyMap();
        }

        Map<K, V> itemMap = new HashMap<K, V>();
        for (V i : itemList) {
            K key = keyExtractor.getKey(i);
            // On duplicate keys the later item replaces the earlier one, so the map can be smaller
            // than the collection. HashMap accepts a null key.
            itemMap.put(key, i);
        }

        return itemMap;
    }
}
