package lu.ixtevo.pssu.common.client.middleware.exception;

/**
 * Exception is thrown when a current session token is invalid or not found on PSSU middleware
 */
public class InvalidTokenException extends Exception {
    /**
     * Fixed serial version, so serialized instances stay readable as long as this value is
     * unchanged.
     */
    private static final long serialVersionUID = -4692524640998211777L;

    /**
     * Constructor without error message
     */
    public InvalidTokenException() {
        super();
    }

    /**
     * Constructor with error message
     * @param message the error message
     */
    public InvalidTokenException(String message) {
        super(message);
    }
}
