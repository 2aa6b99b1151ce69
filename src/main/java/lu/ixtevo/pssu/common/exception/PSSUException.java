package lu.ixtevo.pssu.common.exception;

import lu.ixtevo.pssu.common.enums.IssueOrigin;
import lu.ixtevo.pssu.common.enums.IssueTypeEnum;
import lu.ixtevo.pssu.common.enums.Severity;

/**
 * Base exception of the application, carrying a severity, an issue type and an origin.
 *
 */
public class PSSUException extends Exception {

    private static final long serialVersionUID = -761584811291035783L;

    /**
     * These defaults hold for every constructor that does not take the matching argument, so
     * severity is INFO and issue type and origin are UNKNOWN unless set.
     */
    private Severity severity = Severity.INFO;
    private IssueTypeEnum issueType = IssueTypeEnum.UNKNOWN;
    private IssueOrigin origin = IssueOrigin.UNKNOWN;

    /**
     * Constructs a new PSSU exception with <code>null</code> as its detail message.
     */
    public PSSUException() {
        super();
    }

    /**
     * Constructs a new PSSU exception with the specified detail message.
     *
     * @param message the detail message
     */
    public PSSUException(String message) {
        super(message);
    }

    /**
     * Constructs a new PSSU exception with the specified detail message and cause.
     *
     * @param message The detail message.
     * @param cause   the original cause.
     */
    public PSSUException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new PSSU exception with the specified detail message, cause and origin.
     *
     * @param message The detail message.
     * @param cause   the original cause.
     * @param origin  backend / client / PSSUService / ..
     */
    public PSSUException(String message, Throwable cause, IssueOrigin origin) {
        // Delegates first so message and cause are set; field initializers run inside the
        // delegated-to constructor, so the assignment below overrides the default.
        this(message, cause);
        this.origin = origin;
    }

    /**
     * Constructs a new PSSU exception with the specified detail message, cause and severity.
     *
     * @param message  The detail message.
     * @param cause    the original cause.
     * @param severity technical / functional / ...
     */
    public PSSUException(String message, Throwable cause, Severity severity) {
        // Origin stays UNKNOWN.
        this(message, cause);
        this.severity = severity;
    }

    /**
     * Constructs a new PSSU exception with the specified detail message, cause, severity and origin.
     *
     * @param message  The detail message.
     * @param cause    the original cause.
     * @param severity technical / functional / ...
     * @param origin   backend / client / PSSUService / ..
     */
    public PSSUException(String message, Throwable cause, Severity severity, IssueOrigin origin) {
        // Builds on the severity constructor, then sets origin; issue type stays UNKNOWN.
        this(message, cause, severity);
        this.origin = origin;
    }

    /**
     * Constructs a new PSSU exception with the specified detail message, cause, severity, issue type and origin.
     *
     * @param message   The detail message.
     * @param cause     the original cause.
     * @param severity  technical / functional / ...
     * @param issueType issue type
     * @param origin    backend / client / PSSUService / ..
     */
    public PSSUException(String message, Throwable cause, Severity severity, IssueTypeEnum issueType,
                         IssueOrigin origin) {
        // Builds on the severity-and-origin constructor, then adds the issue type.
        this(message, cause, severity, origin);
        this.issueType = issueType;
    }

    /**
     * Constructs a new PSSU exception with the specified detail message and origin.
     *
     * @param message The detail message.
     * @param origin  backend / client / PSSUService / ..
     */
    public PSSUException(String message, IssueOrigin origin) {
        // Severity stays INFO and the cause is null.
        this(message);
        this.origin = origin;
    }

    /**
     * Constructs a new PSSU exception with the specified detail message, severity and origin.
     *
     * @param message  The detail message.
     * @param severity technical / functional / ...
     * @param origin   backend / client / PSSUService / ..
     */
    public PSSUException(String message, Severity severity, IssueOrigin origin) {
        this(message, origin);
        this.severity = severity;
    }

    /**
     * Constructs a new PSSU exception with the specified detail message, severity, issue type and origin.
     *
     * @param message   The detail message.
     * @param severity  technical / functional / ...
     * @param issueType issue type
     * @param origin    backend / client / PSSUService / ..
     */
    public PSSUException(String message, Severity severity, IssueTypeEnum issueType, IssueOrigin origin) {
        // Builds on the severity-and-origin constructor, then adds the issue type; the cause is
        // null.
        this(message, severity, origin);
        this.issueType = issueType;
    }

    /**
     * Constructs a new PSSU exception with the specified cause and a detail message of (cause==null ? null :
     * cause.toString()).
     *
     * @param cause the original cause.
     */
    public PSSUException(Throwable cause) {
        // The detail message becomes cause.toString(), or null when cause is null; all three
        // fields keep their defaults.
        super(cause);
    }

    public IssueTypeEnum getIssueType() {
        return issueType;
    }

    public IssueOrigin getOrigin() {
        return origin;
    }

    public Severity getSeverity() {
        return severity;
    }

    /**
     * No null check here or in the constructors: a null argument replaces the default, so the
     * getters can return null.
     */
    public void setIssueType(IssueTypeEnum issueType) {
        this.issueType = issueType;
    }

    public void setOrigin(IssueOrigin origin) {
        this.origin = origin;
    }

    public void setSeverity(Severity severity) {
        this.severity = severity;
    }
}
