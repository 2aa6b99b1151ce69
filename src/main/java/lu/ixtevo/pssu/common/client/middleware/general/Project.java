package lu.ixtevo.pssu.common.client.middleware.general;

/**
 * General constants about the project
 */
public class Project {
    /**
     * Human-readable name of this client, kept in one place so every caller reports the same text.
     */
    public static final String SOFTWARE_NAME = "PSSU Common Middleware Client";
}
