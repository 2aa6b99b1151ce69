package lu.ixtevo.tools.collection;

/**
 * Callback methods for serial handling of chunks of data.
 * 
 * @see ChunkedListHandler
 * 
 * @param <T>
 *            the type of objects in the list
 */
public interface ListChunkHandler<T> {

    /**
     * Callback method.
     * 
     * @param listChunk
     *            the chunk to process
     */
    public void processListChunk(ListChunk<T> listChunk);
}
