package lu.ixtevo.tools.collection;

import java.util.List;

/**
 * Handler for operations with lists. Currently contains only one useful method.
 */
public final class ChunkedListHandler {

    /**
     * Private constructor for a utility class.
     */
    private ChunkedListHandler() {
        // only helper methods
    }

    /**
     * Utility method to split a list in chunks and offering them to the callback
     * method.
     * 
     * Consider the <code>chunkSize</code> is 2 and you have a list of 3 elements
     * [x,y,z]. This method will generate two chunks: [x,y] and [z].
     * 
     * Very important: If no chunks are generated, the method
     * {@link ListChunkHandler#processListChunk(ListChunk)} will not be called.
     * 
     * In case when the size is a perfect multiple of the <code>chunkSize</code>
     * normally no empty chunk would be generated.
     * 
     * @param <T>
     *            the type of the elements in the list
     * @param list
     *            the list of items to be processed
     * @param chunkSize
     *            the size of each chunk. This number must be >= 1.
     * @param handler
     *            the callback method
     * @throws NullPointerException
     *             if the handler is <code>null</code>
     * @throws IllegalArgumentException
     *             if the <code>chunkSize</code> is less than 1.
     */
    public static <T> void processListInChunks(List<T> list, int chunkSize, ListChunkHandler<T> handler)
            throws IllegalArgumentException, NullPointerException {

        // Null or empty input returns before chunkSize and handler are checked, so invalid
        // arguments go unreported and the handler is never called.
        if (list == null || list.size() == 0) {
            return;
        }

        if (chunkSize <= 0) {
            throw new IllegalArgumentException("Invalid chunkSize " + chunkSize + ", must be >= 1");
        }

        if (handler == null) {
            throw new NullPointerException("listChunkHandler");
        }

        int size = list.size();

        int currentStartIndex = 0;
        int endIndex = 0;
        // The do-while always runs at least once, which is fine because the list is known to be
        // non-empty here.
        do {
            // With size 5 and chunkSize 2 this gives the ranges [0,2), [2,4) and [4,5). The chunks
            // carry the inclusive indices 0-1, 2-3 and 4-4.
            endIndex = currentStartIndex + chunkSize;
            endIndex = Math.min(endIndex, size);

            // subList is a view backed by the list, so a handler that structurally changes the
            // original list invalidates this chunk.
            List<T> subList = list.subList(currentStartIndex, endIndex);

            // currentStartIndex --> endIndex-1 = chunkSize - 1
            handler.processListChunk(new ListChunk<T>(subList, currentStartIndex, endIndex - 1));

            currentStartIndex = endIndex;
        } while (endIndex < size);
    }
}
