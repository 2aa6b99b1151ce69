/*
 * Form model document holding its structure as a String and a requestIdentityAndLocation flag that
 * starts false; getDocumentType reports MODEL.
 */
package lu.ixtevo.dispng.surveyservice.dto;

@Deprecated
public class DTOFormModel extends DTODocument {

    private String structure;
    private boolean requestIdentityAndLocation = false;

    public DTOFormModel() {
    }

    /**
     * Unlike the form constructors, this takes the template flag from the caller instead of
     * forcing false.
     */
    public DTOFormModel(final String name, final String description, final String structure,
                        final DTODocumentStatus status, final String createdBy, final boolean template) {
        super(name, description, status, createdBy);
        setTemplate(template);
        this.structure = structure;
    }

    public void setStructure(final String structure) {
        this.structure = structure;
    }

    public String getStructure() {
        return this.structure;
    }

    public void setRequestIdentityAndLocation(final boolean requestIdentityAndLocation) {
        this.requestIdentityAndLocation = requestIdentityAndLocation;
    }

    public boolean isRequestIdentityAndLocation() {
        return this.requestIdentityAndLocation;
    }

    @Override
    public DTODocumentType getDocumentType() {
        return DTODocumentType.MODEL;
    }
}
