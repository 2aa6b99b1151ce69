package lu.ixtevo.tools.collection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lu.ixtevo.tools.datatype.CollectionUtils;

/**
 * Utility class to transform items of a list of type <code>A</code> into a list
 * of type <code>B</code> by using a converter for each individual item.
 * 
 * <code>null</code> elements in a list are passed to the item converter like
 * any other element.
 * 
 * @param <A>
 *            the one side of the conversion
 * @param <B>
 *            the other side of the conversion
 */
public class ItemListConverter<A, B> {

    /**
     * Internal per-item converter.
     */
    private final ItemConverter<A, B> itemConverter;

    /**
     * This constructor receives the per item converter.
     * 
     * @param itemConverter
     *            the item to item converter
     */
    public ItemListConverter(final ItemConverter<A, B> itemConverter) {
        super();
        // The converter is not checked for null. A null converter fails only when a non-empty list
        // is converted.
        this.itemConverter = itemConverter;
    }

    /**
     * Converts each <em>backward</em> and creates a list with these results.
     * 
     * @param inputList
     *            the input of type <code>B</code>
     * @return the resulting list of type <code>A</code>
     */
    public List<A> convertBackward(List<B> inputList) {

        // A null input is treated as an empty list.
        inputList = CollectionUtils.emptyListForNull(inputList);

        if (inputList.isEmpty()) {
            // The empty result is immutable, while non-empty results are mutable ArrayLists.
            // Callers that add to the result must handle both.
            return Collections.emptyList();
        }

        // re-used result
        List<A> convertedItemList = new ArrayList<A>(inputList.size());

        // The output keeps the input order and size. Null elements are handed to the converter
        // like any other element.
        for (B b : inputList) {
            A a = itemConverter.convertBackward(b);
            convertedItemList.add(a);
        }
        return convertedItemList;
    }

    /**
     * Converts each <em>forward</em> and creates a list with these results.
     * 
     * @param inputList
     *            the input of type <code>A</code>
     * @return the resulting list of type <code>B</code>
     */
    public List<B> convertForward(List<A> inputList) {

        // A null input is treated as an empty list. The empty result below is immutable.
        inputList = CollectionUtils.emptyListForNull(inputList);

        if (inputList.isEmpty()) {
            return Collections.emptyList();
        }

        // each element in the input list is transformed
        List<B> convertedList = new ArrayList<B>(inputList.size());

        // The output has one element per input element, in the same order.
        for (A a : inputList) {
            B b = itemConverter.convertForward(a);
            convertedList.add(b);
        }

        return convertedList;
    }
}
