package lu.ixtevo.pssu.common.exception;

import lu.ixtevo.pssu.common.enums.IssueOrigin;
import lu.ixtevo.pssu.common.enums.Severity;

/**
 * This exception is thrown when there is a security issue.
 *
 */
public class SecurityException extends TechnicalException {

    /**
     * Same simple name as java.lang.SecurityException; within this package this class wins, and
     * elsewhere an import must pick one. Unlike the java.lang class, this one is checked.
     */
    private static final long serialVersionUID = -981364057535169926L;

    /**
     * Constructs a new security exception with <code>null</code> as its detail
     * message.
     */
    public SecurityException() {
        // Fields not passed keep severity INFO, issue type UNKNOWN, origin UNKNOWN.
        super();
    }

    /**
     * Constructs a new security exception with the specified detail message.
     *
     * @param message
     *            the detail message
     */
    public SecurityException(String message) {
        super(message);
    }

    /**
     * Constructs a new security exception with the specified detail message and
     * cause.
     *
     * @param message
     *            the detail message
     * @param cause
     *            The original exception.
     */
    public SecurityException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new security exception with the specified detail message,
     * cause and severity.
     *
     * @param message
     *            the detail message
     * @param cause
     *            The original exception.
     * @param severity
     *            technical / functional / ...
     */
    public SecurityException(String message, Throwable cause, Severity severity) {
        // Origin stays UNKNOWN.
        super(message, cause, severity);
    }

    /**
     * Constructs a new security exception with the specified detail message,
     * cause, severity and origin.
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
    public SecurityException(String message, Throwable cause, Severity severity, IssueOrigin origin) {
        super(message, cause, severity, origin);
    }

    /**
     * Constructs a new security exception with the specified detail message and
     * origin.
     *
     * @param message
     *            the detail message
     * @param origin
     *            backend / client / PSSUService / ..
     */
    public SecurityException(String message, IssueOrigin origin) {
        // Severity stays INFO and the cause is null.
        super(message, origin);
    }

    /**
     * Constructs a new security exception with the specified detail message, severity
     * and origin.
     *
     * @param message
     *            the detail message
     * @param severity technical / functional / ...
     * @param origin
     *            backend / client / PSSUService / ..
     */
    public SecurityException(String message, Severity severity, IssueOrigin origin) {
        // Issue type stays UNKNOWN; no constructor here takes one, so use setIssueType.
        super(message, severity, origin);
    }
}
