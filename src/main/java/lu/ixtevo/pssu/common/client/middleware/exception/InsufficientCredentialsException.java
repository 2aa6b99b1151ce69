package lu.ixtevo.pssu.common.client.middleware.exception;

/**
 * Indicates that the operation requested cannot be performed with the session's user credentials
 */
public class InsufficientCredentialsException extends Exception {
    /**
     * Fixed serial version, so serialized instances stay readable as long as this value is
     * unchanged.
     */
    private static final long serialVersionUID = 2445957153523154883L;

    /**
     * Constructor error messageless
     */
    public InsufficientCredentialsException() {
        super();
    }

    /**
     * Constructor
     *
     * @param message the error message
     */
    public InsufficientCredentialsException(String message) {
        super(message);
    }
}
