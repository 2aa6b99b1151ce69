package lu.ixtevo.pssu.common.exception;

import lu.ixtevo.pssu.common.enums.IssueOrigin;
import lu.ixtevo.pssu.common.enums.IssueTypeEnum;
import lu.ixtevo.pssu.common.enums.Severity;

/**
 * This exception is thrown when a resource cannot be found.
 *
 */
public class ResourceNotFoundException extends TechnicalException {

    /**
     * Changing this value makes instances serialized with the old value fail to deserialize; other
     * classes using the same number do not conflict.
     */
    private static final long serialVersionUID = -5275947330818795755L;

    /**
     * Constructs a new ResourceNotFound exception with <code>null</code> as its
     * detail message.
     */
    public ResourceNotFoundException() {
        // Extends TechnicalException, so handlers of TechnicalException also catch this. Fields
        // not passed keep severity INFO, issue type UNKNOWN, origin UNKNOWN.
        super();
    }

    /**
     * Constructs a new ResourceNotFound exception with the specified detail
     * message.
     *
     * @param message
     *            the detail message
     */
    public ResourceNotFoundException(String message) {
        super(message);
    }

    /**
     * Constructs a new ResourceNotFound exception with the specified detail
     * message and cause.
     *
     * @param message
     *            the detail message
     * @param cause
     *            The original exception.
     */
    public ResourceNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new ResourceNotFound exception with the specified detail
     * message, cause and origin.
     *
     * @param message
     *            the detail message
     * @param cause
     *            The original exception.
     * @param origin
     *            backend / client / PSSUService / ..
     */
    public ResourceNotFoundException(String message, Throwable cause, IssueOrigin origin) {
        // Severity stays INFO and issue type UNKNOWN.
        super(message, cause, origin);
    }

    /**
     * Constructs a new ResourceNotFound exception with the specified detail
     * message, cause and severity.
     *
     * @param message
     *            the detail message
     * @param cause
     *            The original exception.
     * @param severity
     *            technical / functional / ...
     */
    public ResourceNotFoundException(String message, Throwable cause, Severity severity) {
        // Origin and issue type stay UNKNOWN.
        super(message, cause, severity);
    }

    /**
     * Constructs a new ResourceNotFound exception with the specified detail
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
    public ResourceNotFoundException(String message, Throwable cause, Severity severity, IssueOrigin origin) {
        // Issue type stays UNKNOWN.
        super(message, cause, severity, origin);
    }

    /**
     * Constructs a new ResourceNotFound exception with the specified detail
     * message and origin.
     *
     * @param message
     *            the detail message
     * @param origin
     *            backend / client / PSSUService / ..
     */
    public ResourceNotFoundException(String message, IssueOrigin origin) {
        // Severity stays INFO and the cause is null.
        super(message, origin);
    }

    /**
     * Constructs a new ResourceNotFound exception with the specified detail
     * message, severity and origin.
     *
     * @param message
     *            the detail message
     * @param severity
     *            technical / functional / ...
     * @param origin
     *            backend / client / PSSUService / ...
     */
    public ResourceNotFoundException(String message, Severity severity, IssueOrigin origin) {
        // Issue type stays UNKNOWN and the cause is null.
        super(message, severity, origin);
    }

    /**
     * Constructs a new ResourceNotFound exception with the specified detail
     * message, severity, issue type and origin.
     *
     * @param message
     *            the detail message
     * @param severity
     *            technical / functional / ...
     * @param issueType
     *            issue type
     * @param origin
     *            backend / client / PSSUService / ..
     */
    public ResourceNotFoundException(String message, Severity severity, IssueTypeEnum issueType, IssueOrigin origin) {
        // The only constructor in this class that sets the issue type; it takes no cause.
        super(message, severity, issueType, origin);
    }
}
