package lu.ixtevo.pssu.eventservice.dto.model;

/**
 * Indicates the part of a notifier the configured template is targeted.
 */
public enum TemplatePart {

    /**
     * Each display name is the constant name in lower case, for example BODY gives "body".
     */
    BODY("body"),

    MESSAGE("message"),

    SUBJECT("subject");

    private TemplatePart(String displayName) {
	this.displayName = displayName;
    }

    /**
     * @return the displayName
     */
    public String getDisplayName() {
	return displayName;
    }

    private String displayName;
}
