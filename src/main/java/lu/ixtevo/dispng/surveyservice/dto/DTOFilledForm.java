/*
 * Form instance that keeps its filled-in content as a String, along with the id of the model it
 * was filled from and an optional latitude and longitude; getDocumentType reports FORM. Its
 * in-progress flag is stored as the inherited status: IN_PROGRESS for true and COMPLETE for false.
 */
package lu.ixtevo.dispng.surveyservice.dto;

@Deprecated
public final class DTOFilledForm extends DTODocument {
    private Long modelId;
    private String data;
    private Double lat;
    private Double lng;

    /**
     * Runs only the implicit no-arg base constructor, which sets no status, so status stays null
     * here, unlike the no-arg constructor below.
     */
    public DTOFilledForm(final Long modelId, final String data, final Double lat, final Double lng) {
        this.modelId = modelId;
        this.data = data;
        this.lat = lat;
        this.lng = lng;
    }

    public DTOFilledForm() {
        setStatus(DTODocumentStatus.IN_PROGRESS);
    }

    /**
     * Passes a null status up first and then replaces it through setInProgress.
     */
    public DTOFilledForm(final String name, final String description, final String createdBy, final boolean isInProgress, final Long modelId) {
        this(name, description, createdBy, null, modelId);
        setInProgress(isInProgress);
    }

    public DTOFilledForm(final String name, final String description, final String createdBy, final DTODocumentStatus status, final Long modelId) {
        super(name, description, status, createdBy);
        setTemplate(false);
        setModelId(modelId);
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public DTODocumentType getDocumentType() {
        return DTODocumentType.FORM;
    }

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(final Long modelId) {
        this.modelId = modelId;
    }

    /**
     * False for any status other than IN_PROGRESS, including null.
     */
    public boolean isInProgress() {
        return DTODocumentStatus.IN_PROGRESS == getStatus();
    }

    public void setInProgress(final boolean inProgress) {
        setStatus(inProgress ? DTODocumentStatus.IN_PROGRESS : DTODocumentStatus.COMPLETE);
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLat(final Double lat) {
        this.lat = lat;
    }

    public void setLng(final Double lng) {
        this.lng = lng;
    }

    @Override
    public String toString() {
        return "DTOForm [modelId=" + modelId + ", data=" + data + ", lat=" + lat + ", lng=" + lng + "]";
    }

}
