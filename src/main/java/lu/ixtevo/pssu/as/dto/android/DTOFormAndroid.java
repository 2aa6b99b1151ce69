/*
 * Holds a form document's extra fields on top of DTODocument: the data and structure URIs,
 * optional latitude and longitude, and the mission and model ids it links to. The document type
 * can be set explicitly, and getDocumentType() falls back to MODEL when none is set. toString()
 * gathers inherited and own fields into one line for logging.
 */
package lu.ixtevo.pssu.as.dto.android;

import java.net.URI;

import lu.ixtevo.dispng.surveyservice.dto.DTODocument;
import lu.ixtevo.dispng.surveyservice.dto.DTODocumentStatus;
import lu.ixtevo.dispng.surveyservice.dto.DTODocumentType;

import org.apache.commons.lang3.time.FastDateFormat;

public class DTOFormAndroid extends DTODocument
{
    private URI dataURI;
    /**
     * Latitude and longitude are boxed, so either may stay null; neither appears in toString().
     */
    private Double lat;
    private Double lng;
    private Long missionId;
    private Long modelId;
    private URI structureURI;
    /**
     * Explicit type, null until set; toString() reads the effective type through getDocumentType()
     * rather than this field.
     */
    private DTODocumentType type;

    private static final DTODocumentType DOCUMENT_TYPE = DTODocumentType.MODEL;

    public DTOFormAndroid()
    {}

    /**
     * Leaves type null, so a form built here reports MODEL from getDocumentType(), just like one
     * built with the no-argument constructor.
     */
    public DTOFormAndroid(String name, String description, DTODocumentStatus status, String createdBy, boolean template)
    {
        super(name, description, status, createdBy);
        setTemplate(template);
    }

    public DTOFormAndroid(String name, String description, DTODocumentStatus status, String createdBy, boolean template, DTODocumentType documentType)
    {
        super(name, description, status, createdBy);
        setTemplate(template);
        setType(documentType);
    }

    public URI getDataURI()
    {
        return dataURI;
    }

    @Override
    public DTODocumentType getDocumentType()
    {
        // Passing null to setType(...) restores the MODEL fallback, while getType() still returns
        // the raw null.
        return (type != null ? type : DOCUMENT_TYPE);
    }

    public Double getLat()
    {
        return lat;
    }

    public Double getLng()
    {
        return lng;
    }

    public Long getMissionId()
    {
        return missionId;
    }

    public Long getModelId()
    {
        return modelId;
    }

    public URI getStructureURI()
    {
        return structureURI;
    }

    public DTODocumentType getType()
    {
        return type;
    }

    public void setDataURI(URI dataURI)
    {
        this.dataURI = dataURI;
    }

    public void setLat(Double lat)
    {
        this.lat = lat;
    }

    public void setLng(Double lng)
    {
        this.lng = lng;
    }

    public void setMissionId(Long missionId)
    {
        this.missionId = missionId;
    }

    public void setModelId(Long modelId)
    {
        this.modelId = modelId;
    }

    public void setStructureURI(URI structureURI)
    {
        this.structureURI = structureURI;
    }

    public void setType(DTODocumentType type)
    {
        this.type = type;
    }

    public String toString()
    {
        // Dates print in FastDateFormat's medium date style and become empty strings when null; a
        // null mission or model id prints as null, because Formatter renders a null argument that
        // way even for %d.
        return String.format("DTOFormAndroid [id=%-6d, type=%s, template=%s, name=%s, desc=%s, status=%s, modified by=%s, created by=%s, modification date=%s, creation date=%s, structure=%s, data=%s,  missionId=%d, modelId=%d]", getId(), this.getDocumentType(), isTemplate() , getName(), getDescription(), getStatus(), getModifiedBy(), getCreatedBy(),
                (getModificationDate() == null ? "" : FastDateFormat.getDateInstance(FastDateFormat.MEDIUM).format(getModificationDate())), 
                (getCreationDate() == null ? "" : FastDateFormat.getDateInstance(FastDateFormat.MEDIUM).format(getCreationDate())),
                getStructureURI(), getDataURI(), getMissionId(), getModelId());
    }
}
