/*
 * Carries a technical failure together with a map of validation messages to their error types.
 * Entries are added one at a time through addValidationResult and read back through
 * getValidationResult. Each constructor only passes its arguments up to TechnicalException.
 */
package lu.ixtevo.pssu.common.exception;

import java.util.HashMap;
import java.util.Map;

import lu.ixtevo.pssu.common.enums.IssueOrigin;
import lu.ixtevo.pssu.common.enums.Severity;
import lu.ixtevo.pssu.common.enums.ValidationErrorType;

/**
 * This exception is thrown when the data represented by a bean does not respect the bean
 * specifications.
 *
 */
public class BeanValidationException extends TechnicalException {

    private static final long serialVersionUID = -5781540916265233899L;

    /**
     * Keyed by message, so adding the same message twice keeps only the last type given.
     */
    private Map<String, ValidationErrorType> validationResult = new HashMap<>();

    public BeanValidationException() {
        super();
    }

    public BeanValidationException(String message) {
        super(message);
    }

    public BeanValidationException(String message, Throwable cause) {
        super(message, cause);
    }

    public BeanValidationException(String message, Throwable cause, IssueOrigin origin) {
        super(message, cause, origin);
    }

    public BeanValidationException(String message, Throwable cause, Severity severity) {
        super(message, cause, severity);
    }

    public BeanValidationException(String message, Throwable cause, Severity severity, IssueOrigin origin) {
        super(message, cause, severity, origin);
    }

    public void addValidationResult(String message, ValidationErrorType type) {
        // Recreates the map if it is null, so an add does not fail on a missing map.
        if (validationResult == null) {
            validationResult = new HashMap<>();
        }
        this.getValidationResult().put(message, type);
    }

    /**
     * Returns the live map, not a copy, so callers that change it change this exception's results.
     */
    public Map<String, ValidationErrorType> getValidationResult() {
        return validationResult;
    }
}
