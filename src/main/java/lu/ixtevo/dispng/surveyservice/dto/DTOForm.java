/*
 * Form instance whose filled-in content is a JavaBeans Activation DataHandler, with the id of the
 * model it came from and optional coordinates; getDocumentType reports FORM. As in DTOFilledForm,
 * the in-progress flag maps onto the inherited status, IN_PROGRESS or COMPLETE.
 */
package lu.ixtevo.dispng.surveyservice.dto;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.lang3.StringUtils;

public final class DTOForm extends DTODocument {

    private Long modelId;
    private DataHandler data;

    private Double lat;

    private Double lng;

    /**
     * Leaves status null, since only the no-arg constructor sets IN_PROGRESS.
     */
    public DTOForm(final Long modelId, final DataHandler data, final Double lat, final Double lng) {

        this.modelId = modelId;
        this.data = data;
        this.lat = lat;
        this.lng = lng;
    }

    public DTOForm() {
        setStatus(DTODocumentStatus.IN_PROGRESS);
    }

    /**
     * Sends a null status to the base constructor, then sets IN_PROGRESS or COMPLETE from the
     * flag.
     */
    public DTOForm(final String name, final String description, final String createdBy, final boolean isInProgress, final Long modelId) {
        this(name, description, createdBy, null, modelId);
        setInProgress(isInProgress);
    }

    public DTOForm(final String name, final String description, final String createdBy, final DTODocumentStatus status, final Long modelId) {
        super(name, description, status, createdBy);
        setTemplate(false);
        setModelId(modelId);
    }

    public DataHandler getData() {
        return data;
    }

    public void setData(DataHandler data) {
        this.data = data;
    }

    /**
     * Wraps raw bytes in a ByteArrayDataSource. A null, empty or whitespace-only content type
     * becomes application/octet-stream, so setData(bytes, " ") and setData(bytes, null) give the
     * same MIME type.
     */
    public void setData(byte[] data, String contentType) {
        this.data = new DataHandler(new ByteArrayDataSource(data,
                StringUtils.isBlank(contentType) ? "application/octet-stream" : contentType));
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

    /**
     * Prints only the form-specific fields, not the inherited name, status or dates.
     */
    @Override
    public String toString() {
        return "DTOForm [modelId=" + modelId + ", data=" + data + ", lat=" + lat + ", lng=" + lng + "]";
    }
}
