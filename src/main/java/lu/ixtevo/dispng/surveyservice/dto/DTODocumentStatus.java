package lu.ixtevo.dispng.surveyservice.dto;

/**
 * IN_PROGRESS and COMPLETE are the states set by setInProgress on forms.
 */
public enum DTODocumentStatus {
    DRAFT,
    PENDING_REVIEW,
    PUBLISHED,
    CLOSED,
    IN_PROGRESS, // as form
    COMPLETE // as form
}
