package lu.ixtevo.tools.collection;

import java.util.HashSet;
import java.util.Set;

import lu.ixtevo.tools.datatype.CollectionUtils;

/**
 * Set partitioner. Because this is a generic task, this is useful for some
 * serious divide-and-conquer task :).
 * 
 * Consider the two sets:
 * <ul>
 * <li>A = { "k1", "k2", "k3", "k4" }
 * <li>B = { "k2", "k3", "k4", "k5" }
 * </ul>
 * 
 * then this class gives you the following specifications:
 * <ul>
 * <li>A n B = { "k2", "k3", "k4" } <-- your getCommonElements()
 * <li>A \ B = { "k1" } <-- your getUniqueElementsFirst()
 * <li>B \ A = { "k5" } <-- your getUniqueElementsSecond()
 * </ul>
 * 
 * @param <E>
 *            the type of an element in the collection
 */
public class SetPartitioner<E> {

    /**
     * The common element.
     */
    private final Set<E> common;

    /**
     * The unique on the first side of the comparison.
     */
    private final Set<E> uniqueFirst;

    /**
     * The unique one on the second side of the comparison.
     */
    private final Set<E> uniqueSecond;

    /**
     * Constructor which setups the classes internal state based on the two input
     * sets.
     * 
     * @param setFirstParam
     *            the set on the left side of the comparison
     * @param setSecondParam
     *            the set on the right side of the comparison
     */
    public SetPartitioner(final Set<E> setFirstParam, final Set<E> setSecondParam) {
        // neutralise without being dogmatic
        final Set<E> setFirst = CollectionUtils.emptySetForNull(setFirstParam);
        // Null sets count as empty. With null and {a}, common and uniqueFirst are empty and
        // uniqueSecond is {a}.
        final Set<E> setSecond = CollectionUtils.emptySetForNull(setSecondParam);

        // Each result starts from a new copy, so retainAll and removeAll never modify the caller's
        // sets.
        this.common = new HashSet<E>(setFirst);
        // Membership is decided by the other set's contains, which for hash sets means the
        // elements' equals and hashCode.
        this.common.retainAll(setSecond);

        // The three result sets are disjoint, and together they form the union of both inputs.
        this.uniqueFirst = new HashSet<E>(setFirst);
        this.uniqueFirst.removeAll(setSecond);

        this.uniqueSecond = new HashSet<E>(setSecond);
        this.uniqueSecond.removeAll(setFirst);
    }

    /**
     * Offers you the set of elements that are common for the set on the left and
     * the one on the right side.
     * 
     * @return common elements on both sides of the comparison
     */
    public Set<E> getCommonElements() {
        // This returns the internal mutable set, so changes made by the caller show up in later
        // calls.
        return this.common;
    }

    /**
     * Gets all elements that are only contained in the set that was given on the
     * left side of the comparison.
     * 
     * @return unique elements in the first set
     */
    public Set<E> getUniqueElementsFirst() {
        return this.uniqueFirst;
    }

    /**
     * Gets all elements that are only contained in the set that was given on the
     * right side of the comparison.
     * 
     * @return unique elements in the second set
     */
    public Set<E> getUniqueElementsSecond() {
        return this.uniqueSecond;
    }
}
