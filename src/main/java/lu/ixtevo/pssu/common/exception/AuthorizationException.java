package lu.ixtevo.pssu.common.exception;

import lu.ixtevo.pssu.common.enums.IssueOrigin;
import lu.ixtevo.pssu.common.enums.Severity;

/**
 * This exception is thrown when the user's is not allowed for an operation.
 *
 */
public class AuthorizationException extends SecurityException {

    /**
     * The superclass is this package's checked SecurityException, not java.lang's. A catch of that
     * class also catches AuthenticationException, so put this catch first when the two are handled
     * apart.
     */
    private static final long serialVersionUID = 3197596553157333011L;

    /**
     * Constructs a new authorization exception with <code>null</code> as its
     * detail message.
     */
    public AuthorizationException() {
        // Fields not passed keep the PSSUException defaults: severity INFO, issue type UNKNOWN,
        // origin UNKNOWN.
        super();
    }

    /**
     * Constructs a new authorization exception with the specified detail
     * message.
     *
     * @param message
     *            the detail message
     */
    public AuthorizationException(String message) {
        super(message);
    }

    /**
     * Constructs a new authorization exception with the specified detail
     * message and cause.
     *
     * @param message
     *            the detail message
     * @param cause
     *            The original exception.
     */
    public AuthorizationException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new authorization exception with the specified detail
     * message, cause and severity.
     *
     * @param message
     *            the detail message
     * @param cause
     *            The original exception.
     * @param severity
     *            technical / functional / ...
     */
    public AuthorizationException(String message, Throwable cause, Severity severity) {
        // Origin stays UNKNOWN here.
        super(message, cause, severity);
    }

    /**
     * Constructs a new authorization exception with the specified detail
     * message, cause, severity and origin.
     *
     * @param message
     *            the detail message
     * @param cause
     *            The original exception.
     * @param severity
     *            technical / functional / ...
     * @param origin
     *            backend / client / PSSUService / ..
     */
    public AuthorizationException(String message, Throwable cause, Severity severity, IssueOrigin origin) {
        super(message, cause, severity, origin);
    }

    /**
     * Constructs a new authorization exception with the specified detail
     * message and origin.
     *
     * @param message
     *            the detail message
     * @param origin
     *            backend / client / PSSUService / ..
     */
    public AuthorizationException(String message, IssueOrigin origin) {
        // Severity stays INFO and the cause is null.
        super(message, origin);
    }

    /**
     * Constructs a new authorization exception with the specified detail
     * message, severity and origin.
     *
     * @param message
     *            the detail message
     * @param severity
     *            technical / functional / ...
     * @param origin
     *            backend / client / PSSUService / ..
     */
    public AuthorizationException(String message, Severity severity, IssueOrigin origin) {
        // Unlike AuthenticationException, this class also takes severity and origin without a
        // cause; issue type stays UNKNOWN.
        super(message, severity, origin);
    }
}
