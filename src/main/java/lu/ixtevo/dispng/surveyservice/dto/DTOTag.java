package lu.ixtevo.dispng.surveyservice.dto;

/**
 * A tag of a survey document. No equals or hashCode, like DTOMission.
 */
@Deprecated
public class DTOTag {

    private String tag;

    public DTOTag(final String tag) {
        this.tag = tag;
    }
}
