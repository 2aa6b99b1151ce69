package lu.ixtevo.pssu.common.exception;

import lu.ixtevo.pssu.common.enums.IssueOrigin;
import lu.ixtevo.pssu.common.enums.Severity;

/**
 * This exception is thrown when a service cannot performed.
 *
 */

public class ServiceUnavailableException extends TechnicalException {

    /**
     * Changing this value makes instances serialized with the old value fail to deserialize; other
     * classes using the same number do not conflict.
     */
    private static final long serialVersionUID = -5275947330818795755L;

    /**
     * Constructs a new ServiceUnavailable exception with <code>null</code> as its
     * detail message.
     */
    public ServiceUnavailableException() {
        // Fields not passed keep severity INFO, issue type UNKNOWN, origin UNKNOWN.
        super();
    }

    /**
     * Constructs a new ServiceUnavailable exception with the specified detail
     * message.
     *
     * @param message
     *            the detail message
     */
    public ServiceUnavailableException(String message) {
        super(message);
    }

    /**
     * Constructs a new ServiceUnavailable exception with the specified detail
     * message and cause.
     *
     * @param message
     *            the detail message
     * @param cause
     *            The original exception.
     */
    public ServiceUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new ServiceUnavailable exception with the specified detail
     * message, cause and origin.
     *
     * @param message
     *            the detail message
     * @param cause
     *            The original exception.
     * @param origin
     *            backend / client / PSSUService / ..
     */
    public ServiceUnavailableException(String message, Throwable cause, IssueOrigin origin) {
        // Severity stays INFO.
        super(message, cause, origin);
    }

    /**
     * Constructs a new ServiceUnavailable exception with the specified detail
     * message, cause and severity.
     *
     * @param message
     *            the detail message
     * @param cause
     *            The original exception.
     * @param severity
     *            technical / functional / ...
     */
    public ServiceUnavailableException(String message, Throwable cause, Severity severity) {
        // Origin stays UNKNOWN.
        super(message, cause, severity);
    }

    /**
     * Constructs a new ServiceUnavailable exception with the specified detail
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
    public ServiceUnavailableException(String message, Throwable cause, Severity severity, IssueOrigin origin) {
        // No constructor here sets origin or severity without a cause; use the setters instead.
        super(message, cause, severity, origin);
    }
}
