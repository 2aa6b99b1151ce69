/*
 * Technical failure that carries a list of UnauthorizedDataError entries. The two single-entry
 * constructors wrap their message and type in a new list. The list constructor keeps the caller's
 * list itself. All three constructors use the same fixed detail message.
 */
package lu.ixtevo.pssu.common.exception;

import java.util.ArrayList;
import java.util.List;

import lu.ixtevo.pssu.common.enums.IssueOrigin;

/**
 * List of unauthorized data from the request to a user.
 *
 */
public class UnauthorizedDataException extends TechnicalException {

    private static final long serialVersionUID = -5275947330818795755L;

    private final List<UnauthorizedDataError> errors;

    public UnauthorizedDataException(String message, UnauthorizedDataError.ErrorTypeEnum errorType) {
        // The message argument becomes the entry's data, not this exception's detail message.
        super("UnauthorizedData exception");
        this.errors = new ArrayList<>();
        this.errors.add(new UnauthorizedDataError(message, errorType));
    }

    public UnauthorizedDataException(String message, UnauthorizedDataError.ErrorTypeEnum errorType, IssueOrigin origin,
                                     Throwable cause) {
        super("UnauthorizedData exception", cause, origin);
        this.errors = new ArrayList<>();
        this.errors.add(new UnauthorizedDataError(message, errorType));
    }

    public UnauthorizedDataException(List<UnauthorizedDataError> errors) {
        super("UnauthorizedData exception");
        // Keeps the given list itself, so the caller's later changes show through getErrors, and a
        // null list stays null.
        this.errors = errors;
    }

    public List<UnauthorizedDataError> getErrors() {
        return errors;
    }
}
