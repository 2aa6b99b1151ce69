package lu.ixtevo.pssu.sensorservice.dto;

/**
 * DTORangeLimit starts with SAMPLING unless another type is set.
 */
public enum DTOSubRangeType {
    /** provide directly the most recent values */
    CONTINUOUS_LATEST,

    /** provide directly the oldest values */
    CONTINUOUS_OLDEST,

    /** provide a sampling of the values */
    SAMPLING;

}
