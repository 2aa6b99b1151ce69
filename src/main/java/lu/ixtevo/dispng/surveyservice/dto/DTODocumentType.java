/*
 * Separates model documents from form documents; DTODocumentKey defaults to MODEL.
 */
package lu.ixtevo.dispng.surveyservice.dto;

public enum DTODocumentType {
    MODEL,
    FORM
}
