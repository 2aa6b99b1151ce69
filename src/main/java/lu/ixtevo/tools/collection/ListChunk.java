package lu.ixtevo.tools.collection;

import java.util.List;

/**
 * Simple utility class that combines a list with the start- and end-index of
 * this sublist.
 * 
 * If you need to call an external/batch method to process a big list and you
 * want to be able to restart the batch jobs in a stateless manner, this might
 * be interesting information.
 * 
 * @param <T>
 *            the element type of the list
 */
public class ListChunk<T> {

    /**
     * Internal list that contains the chunk.
     */
    private final List<T> chunk;

    /**
     * Start index of the chunk you receive (with the assumption that you split up
     * a list). If no split was done, this is 0 (zero).
     */
    private final int startIndex;

    /**
     * Shows you the (inclusive) end index of the part you receive. If no split
     * was done, it is the size of the original list minus one.
     */
    private final int endIndex;

    /**
     * Constructor that just sets the attributes of this data container.
     * 
     * @param chunk
     *            the chunk
     * @param startIndex
     *            the start index in the original list
     * @param endIndex
     *            the end index in the original list
     */
    public ListChunk(List<T> chunk, int startIndex, int endIndex) {
        super();
        // The list is stored as given, not copied. When it comes from ChunkedListHandler it is a
        // subList view, so later structural changes to the original list invalidate it.
        this.chunk = chunk;
        this.startIndex = startIndex;
        // The end index is inclusive, so the chunk size is endIndex - startIndex + 1. For example,
        // 2-3 means two elements.
        this.endIndex = endIndex;
    }

    /**
     * Returns the chunk
     * 
     * @return a list with the elements of the split
     */
    public List<T> getChunk() {
        return chunk;
    }

    /**
     * Start index of the chunk you receive (with the assumption that you split up
     * a list). If no split was done, this is 0 (zero).
     * 
     * @return the start index
     */
    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Shows you the (inclusive) end index of the part you receive. If no split
     * was done, it is the size of the original list minus one.
     * 
     * @return the end index
     */
    public int getEndIndex() {
        return endIndex;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Prints, for example, "ListChunk [2-3]: [c, d]".
        return String.format("ListChunk [%d-%d]: %s", startIndex, endIndex, chunk);
    }
}
