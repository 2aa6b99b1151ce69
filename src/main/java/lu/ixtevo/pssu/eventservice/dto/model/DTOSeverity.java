package lu.ixtevo.pssu.eventservice.dto.model;

/**
 * Severity of events, from simple information to critical notification.
 *
 */
public enum DTOSeverity {

    /**
     * Constants are not declared in level order. CRITICAL has ordinal 0 but level 10, so compare
     * getLevel() rather than ordinal() or compareTo().
     */
    CRITICAL(10, "CRIT"), //

    INFORMATION(1, "INFO"), //

    WARNING(5, "WARN");

    /**
     * 
     * @param level
     *            the severity level
     * @param shortDesc
     *            small uppercase string used as short description
     */
    private DTOSeverity(int level, String shortDesc) {
	this.level = level;
	this.shortDesc = shortDesc;
    }

    /**
     * @return the level
     */
    public int getLevel() {
	return level;
    }

    /**
     * @return the shortDesc
     */
    public String getShortDesc() {
	return shortDesc;
    }

    /**
     * Both fields are set once by the constructor and have no setter.
     */
    private int level;

    private String shortDesc;

}
