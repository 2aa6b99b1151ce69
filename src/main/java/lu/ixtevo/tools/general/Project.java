package lu.ixtevo.tools.general;

/**
 * Some constants about the project.
 * 
 * This class is not meant to be instantiated, it only provides the information
 * mentioned private, see variable names.
 * 
 */
public final class Project {

    /**
     * Private constructor to avoid instances.
     */
    private Project() {
        // nothing
    }

    /**
     * The date of compile.
     */
    public static final String SOFTWARE_COMPILE_DATE = "09.12.2010";

    /**
     * The name of the software.
     */
    public static final String SOFTWARE_NAME = "htc-tools";

    /**
     * The current version.
     */
    public static final String SOFTWARE_VERSION = "1.2";
}
