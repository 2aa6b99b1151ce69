package lu.ixtevo.pssu.eventservice.dto.model;

/**
 * Group of data required at notifier dispatch time. The notifier instance
 * defines type and configuration for message sending, the subject and body
 * template used to generate notification message.
 *
 */
public class DtoNotifierWithTemplates {

    /**
     * Both templates are plain strings here, not DataHandlers.
     */
    private DTONotifier notifier;

    private String bodyTemplate;

    private String subjectTemplate;

    public DtoNotifierWithTemplates() {
	super();
    }

    /**
     * Both templates are left null.
     */
    public DtoNotifierWithTemplates(DTONotifier notifier) {
	this.notifier = notifier;
    }

    /**
     * Only the body template is set and the subject template stays null. Beware that with three
     * arguments the subject comes before the body.
     */
    public DtoNotifierWithTemplates(DTONotifier notifier, String bodyTemplate) {
	super();
	this.notifier = notifier;
	this.bodyTemplate = bodyTemplate;
    }

    /**
     * 
     * @param notifier
     * @param subjectTemplate
     * @param bodyTemplate
     */
    public DtoNotifierWithTemplates(DTONotifier notifier, String subjectTemplate, String bodyTemplate) {
	// The order is subject template first, then body template.
	this.notifier = notifier;
	this.subjectTemplate = subjectTemplate;
	this.bodyTemplate = bodyTemplate;
    }

    /**
     * @return the bodyTemplate
     */
    public String getBodyTemplate() {
	return bodyTemplate;
    }

    /**
     * @return the notifier
     */
    public DTONotifier getNotifier() {
	return notifier;
    }

    /**
     * @return the subjectTemplate
     */
    public String getSubjectTemplate() {
	return subjectTemplate;
    }

    /**
     * @param bodyTemplate
     *            the bodyTemplate to set
     */
    public void setBodyTemplate(String bodyTemplate) {
	this.bodyTemplate = bodyTemplate;
    }

    /**
     * @param notifier
     *            the notifier to set
     */
    public void setNotifier(DTONotifier notifier) {
	this.notifier = notifier;
    }

    /**
     * @param subjectTemplate
     *            the subjectTemplate to set
     */
    public void setSubjectTemplate(String subjectTemplate) {
	this.subjectTemplate = subjectTemplate;
    }

    @Override
    public String toString() {
	// The full template strings are printed, so the output can be long.
	return "DtoNotifierWithTemplates [notifier=" + notifier + ", bodyTemplate=" + bodyTemplate
		+ ", subjectTemplate=" + subjectTemplate + "]";
    }

}
