/*
 * Marks a business failure about expired data and adds no state of its own. Each constructor hands
 * its arguments unchanged to BusinessException, so severity, issue type and origin keep the INFO
 * and UNKNOWN defaults of PSSUException unless they are passed in.
 */
package lu.ixtevo.pssu.common.exception;

import lu.ixtevo.pssu.common.enums.IssueOrigin;
import lu.ixtevo.pssu.common.enums.Severity;

/**
 * This exception is thrown when the user tries to use expired data.
 *
 */
public class ExpiredDataException extends BusinessException {

    private static final long serialVersionUID = 8926861317953714898L;

    public ExpiredDataException() {
        super();
    }

    public ExpiredDataException(String message) {
        super(message);
    }

    public ExpiredDataException(String message, Throwable cause) {
        super(message, cause);
    }

    public ExpiredDataException(String message, Throwable cause, Severity severity) {
        super(message, cause, severity);
    }

    public ExpiredDataException(String message, Throwable cause, Severity severity, IssueOrigin origin) {
        super(message, cause, severity, origin);
    }

    /**
     * The detail message comes from the cause as in Throwable: null when the cause is null,
     * otherwise the cause's toString().
     */
    public ExpiredDataException(Throwable cause) {
        super(cause);
    }
}
