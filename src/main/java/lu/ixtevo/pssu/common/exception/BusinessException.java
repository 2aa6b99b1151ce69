package lu.ixtevo.pssu.common.exception;

import lu.ixtevo.pssu.common.enums.IssueOrigin;
import lu.ixtevo.pssu.common.enums.IssueTypeEnum;
import lu.ixtevo.pssu.common.enums.Severity;

/**
 * This exception is thrown when the user tries to do something that is not
 * allowed in the application flow.
 *
 */
public class BusinessException extends PSSUException {

    /**
     * Extends PSSUException directly, not TechnicalException, so a catch of TechnicalException
     * never catches a BusinessException.
     */
    private static final long serialVersionUID = -4074117825193782401L;

    /**
     * Constructs a new business exception with <code>null</code> as its detail
     * message.
     */
    public BusinessException() {
        // Fields not passed keep the PSSUException defaults: severity INFO, issue type UNKNOWN,
        // origin UNKNOWN.
        super();
    }

    /**
     * Constructs a new business exception with the specified detail message.
     *
     * @param message
     *            the detail message
     */
    public BusinessException(String message) {
        super(message);
    }

    /**
     * Constructs a new business exception with the specified detail message and
     * cause.
     *
     * @param message
     *            The detail message.
     * @param cause
     *            the original cause.
     */
    public BusinessException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new business exception with the specified detail message,
     * cause and severity.
     *
     * @param message
     *            The detail message.
     * @param cause
     *            the original cause.
     * @param severity
     *            technical / functional / ...
     */
    public BusinessException(String message, Throwable cause, Severity severity) {
        // Origin and issue type stay UNKNOWN.
        super(message, cause, severity);
    }

    /**
     * Constructs a new business exception with the specified detail message,
     * cause, severity and origin.
     *
     * @param message
     *            The detail message.
     * @param cause
     *            the original cause.
     * @param severity
     *            technical / functional / ...
     * @param origin
     *            backend / client / PSSUService / ..
     */
    public BusinessException(String message, Throwable cause, Severity severity, IssueOrigin origin) {
        // Issue type stays UNKNOWN.
        super(message, cause, severity, origin);
    }

    /**
     * Constructs a new business exception with the specified detail message,
     * cause, severity, issue type and origin.
     *
     * @param message
     *            The detail message.
     * @param cause
     *            the original cause.
     * @param severity
     *            technical / functional / ...
     * @param issueType
     *            issue type
     * @param origin
     *            backend / client / PSSUService / ..
     */
    public BusinessException(String message, Throwable cause, Severity severity, IssueTypeEnum issueType,
                             IssueOrigin origin) {
        // The only constructor here that sets all three fields together with a cause.
        super(message, cause, severity, issueType, origin);
    }

    /**
     * Constructs a new business exception with the specified detail message and origin.
     *
     * @param message
     *            The detail message.
     * @param origin
     *            backend / client / PSSUService / ..
     */
    public BusinessException(String message, IssueOrigin origin) {
        // Severity stays INFO, issue type UNKNOWN, and the cause is null.
        super(message, origin);
    }

    /**
     * Constructs a new business exception with the specified detail message,
     * severity and origin.
     *
     * @param message
     *            The detail message.
     */
    public BusinessException(String message, Severity severity, IssueOrigin origin) {
        // Issue type stays UNKNOWN and the cause is null.
        super(message, severity, origin);
    }

    /**
     * Constructs a new business exception with the specified detail message,
     * severity, issue type and origin.
     *
     * @param message
     *            The detail message.
     * @param issueType
     *            issue type
     */
    public BusinessException(String message, Severity severity, IssueTypeEnum issueType, IssueOrigin origin) {
        // Sets all three fields without a cause.
        super(message, severity, issueType, origin);
    }

    /**
     * Constructs a new business exception with the specified cause and a detail message of (cause==null ? null :
     * cause.toString()).
     *
     * @param cause
     *            the original cause.
     */
    public BusinessException(Throwable cause) {
        // The detail message becomes cause.toString(), or null when cause is null; all three
        // fields keep their defaults.
        super(cause);
    }
}
