package lu.ixtevo.pssu.common.client.middleware.exception;

/**
 * Thrown when a request for a specific resource cannot be fulfilled, because some resource with the given ID was not found,
 * for example no mission with the given ID exists.
 */
public class ResourceNotFound extends Exception {
    /**
     * Fixed serial version; changing it makes previously serialized instances unreadable by this
     * class.
     */
    private static final long serialVersionUID = 5910884627824448752L;

    /**
     * Constructor
     */
    public ResourceNotFound() {
        super();
    }

    /**
     * Constructor
     *
     * @param s a message describing the error
     * @param throwable the cause  of this exception
     */
    public ResourceNotFound(String s, Throwable throwable) {
        super(s, throwable);
    }

    /**
     * Constructor
     *
     * @param s a message describing the error
     */
    public ResourceNotFound(String s) {
        super(s);
    }

    /**
     * Constructor
     *
     * @param throwable the cause of this exception
     */
    public ResourceNotFound(Throwable throwable) {
        // With only a cause given, Throwable sets the message to the cause's toString, or null
        // when the cause is null.
        super(throwable);
    }
}
