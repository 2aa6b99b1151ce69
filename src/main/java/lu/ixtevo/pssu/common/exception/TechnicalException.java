package lu.ixtevo.pssu.common.exception;

import lu.ixtevo.pssu.common.enums.IssueOrigin;
import lu.ixtevo.pssu.common.enums.IssueTypeEnum;
import lu.ixtevo.pssu.common.enums.Severity;

/**
 * This exception is thrown when there is a technical issue that cannot be
 * handled by the application flow.
 *
 */
public class TechnicalException extends PSSUException {

    /**
     * BusinessException is a sibling, not a subclass, so catching this type never catches business
     * errors.
     */
    private static final long serialVersionUID = -4947340687147947495L;

    /**
     * Constructs a new technical exception with <code>null</code> as its detail
     * message.
     */
    public TechnicalException() {
        // Fields not passed keep severity INFO, issue type UNKNOWN, origin UNKNOWN.
        super();
    }

    /**
     * Constructs a new technical exception with the specified detail message.
     *
     * @param message
     *            the detail message
     */
    public TechnicalException(String message) {
        super(message);
    }

    /**
     * Constructs a new technical exception with the specified detail message
     * and cause.
     *
     * @param message
     *            The detail message.
     * @param cause
     *            the original cause.
     */
    public TechnicalException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new technical exception with the specified detail message,
     * cause and origin.
     *
     * @param message
     *            The detail message.
     * @param cause
     *            the original cause.
     * @param origin
     *            backend / client / PSSUService / ..
     */
    public TechnicalException(String message, Throwable cause, IssueOrigin origin) {
        // Severity stays INFO and issue type UNKNOWN.
        super(message, cause, origin);
    }

    /**
     * Constructs a new technical exception with the specified detail message,
     * cause and severity.
     *
     * @param message
     *            The detail message.
     * @param cause
     *            the original cause.
     * @param severity
     *            technical / functional / ...
     */
    public TechnicalException(String message, Throwable cause, Severity severity) {
        // Origin and issue type stay UNKNOWN.
        super(message, cause, severity);
    }

    /**
     * Constructs a new technical exception with the specified detail message,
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
    public TechnicalException(String message, Throwable cause, Severity severity, IssueOrigin origin) {
        super(message, cause, severity, origin);
    }

    /**
     * Constructs a new technical exception with the specified detail message and
     * origin.
     *
     * @param message
     *            The detail message.
     * @param origin
     *            backend / client / PSSUService / ..
     */
    public TechnicalException(String message, IssueOrigin origin) {
        // Severity stays INFO and the cause is null.
        super(message, origin);
    }

    /**
     * Constructs a new technical exception with the specified detail message,
     * severity and origin.
     *
     * @param message
     *            The detail message.
     * @param severity technical / functional / ...
     * @param origin backend / client / PSSUService / ...
     */
    public TechnicalException(String message, Severity severity, IssueOrigin origin) {
        // Issue type stays UNKNOWN and the cause is null.
        super(message, severity, origin);
    }

    /**
     * Constructs a new technical exception with the specified detail message,
     * severity, issue type and origin.
     *
     * @param message
     *            The detail message.
     * @param severity technical / functional / ...
     * @param issueType issue type
     * @param origin backend / client / PSSUService / ..
     */
    public TechnicalException(String message, Severity severity, IssueTypeEnum issueType, IssueOrigin origin) {
        // Sets all three fields but takes no cause.
        super(message, severity, issueType, origin);
    }
}
