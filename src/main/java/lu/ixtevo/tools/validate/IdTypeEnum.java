package lu.ixtevo.tools.validate;

/**
 * Chooses the pattern used by validatePssuId; USER also allows dots.
 */
public enum IdTypeEnum {
    /**
     * Generic device, place, mission ids
     */
    DEFAULT,

    /**
     * Generic user ids
     */
    USER
}
