package lu.ixtevo.dispng.surveyservice.dto;

/**
 * An organization a survey document belongs to. No equals or hashCode, like DTOMission.
 */
@Deprecated
public class DTOOrganization {

    private String organizationId;

    public DTOOrganization(final String organizationId) {
        this.organizationId = organizationId;
    }
}
