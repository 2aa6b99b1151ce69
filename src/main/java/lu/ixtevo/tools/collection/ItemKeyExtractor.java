package lu.ixtevo.tools.collection;

/**
 * Interface to extract keys fro a certain generic type of item.
 * 
 * @param <I>
 *            the type of the item
 * @param <K>
 *            the type of the key
 */
public interface ItemKeyExtractor<I, K> {

    /**
     * Tries to find an associated key for the given item.
     * 
     * @param item
     *            the item which could be input
     * @return the key
     */
    K getKey(I item);
}
