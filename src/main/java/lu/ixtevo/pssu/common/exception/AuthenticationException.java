package lu.ixtevo.pssu.common.exception;

import lu.ixtevo.pssu.common.enums.IssueOrigin;
import lu.ixtevo.pssu.common.enums.Severity;

/**
 * This exception is thrown when the user's credentials cannot be verified.
 *
 */
public class AuthenticationException extends SecurityException {

    /**
     * The superclass is this package's SecurityException, which shadows
     * java.lang.SecurityException here, so this exception is checked and callers must declare or
     * catch it.
     */
    private static final long serialVersionUID = -5275947330818795755L;

    /**
     * Constructs a new authentication exception with <code>null</code> as its
     * detail message.
     */
    public AuthenticationException() {
        // Fields not passed keep the PSSUException defaults: severity INFO, issue type UNKNOWN,
        // origin UNKNOWN.
        super();
    }

    /**
     * Constructs a new authentication exception with the specified detail
     * message.
     *
     * @param message
     *            the detail message
     */
    public AuthenticationException(String message) {
        super(message);
    }

    /**
     * Constructs a new authentication exception with the specified detail
     * message and cause.
     *
     * @param message
     *            the detail message
     * @param cause
     *            The original exception.
     */
    public AuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new authentication exception with the specified detail
     * message, cause and severity.
     *
     * @param message
     *            the detail message
     * @param cause
     *            The original exception.
     * @param severity
     *            technical / functional / ...
     */
    public AuthenticationException(String message, Throwable cause, Severity severity) {
        // Origin stays UNKNOWN; only the constructors taking an IssueOrigin set it.
        super(message, cause, severity);
    }

    /**
     * Constructs a new authentication exception with the specified detail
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
    public AuthenticationException(String message, Throwable cause, Severity severity, IssueOrigin origin) {
        super(message, cause, severity, origin);
    }

    /**
     * Constructs a new authentication exception with the specified detail
     * message and origin.
     *
     * @param message
     *            the detail message
     * @param origin
     *            backend / client / PSSUService / ..
     */
    public AuthenticationException(String message, IssueOrigin origin) {
        // Severity stays INFO and the cause is null.
        super(message, origin);
    }
}
