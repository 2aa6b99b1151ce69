/*
 * Carries a model document's extra fields on top of DTODocument: data and structure URIs, mission
 * and model ids, and a flag for requesting identity and location. The type may be given
 * explicitly, and getDocumentType() otherwise reports MODEL. toString() joins inherited and own
 * fields on one line for logging.
 */
package lu.ixtevo.pssu.as.dto.android;

import java.net.URI;

import lu.ixtevo.dispng.surveyservice.dto.DTODocument;
import lu.ixtevo.dispng.surveyservice.dto.DTODocumentStatus;
import lu.ixtevo.dispng.surveyservice.dto.DTODocumentType;

import org.apache.commons.lang3.time.FastDateFormat;

public class DTOModelAndroid extends DTODocument
{
    private URI dataURI;
    private Long missionId;
    private Long modelId;
    private URI structureURI;
    private DTODocumentType type;
    /**
     * Starts false, so models built by any constructor do not request identity and location until
     * setRequestIdentityAndLocation(true) is called; the flag is not part of toString().
     */
    private boolean requestIdentityAndLocation = false;
    private static final DTODocumentType DOCUMENT_TYPE = DTODocumentType.MODEL;

    public DTOModelAndroid()
    {}

    public DTOModelAndroid(String name, String description, DTODocumentStatus status, String createdBy, boolean template)
    {
        super(name, description, status, createdBy);
        setTemplate(template);
    }

    /**
     * Same as the five-argument constructor but also stores the type, which then overrides the
     * MODEL fallback in getDocumentType().
     */
    public DTOModelAndroid(String name, String description, DTODocumentStatus status, String createdBy, boolean template, DTODocumentType documentType)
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
        // Example: after setType(null), or with no type ever set, this returns MODEL while
        // getType() returns null.
        return (type != null ? type : DOCUMENT_TYPE);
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
    
    public boolean isRequestIdentityAndLocation() {
        return requestIdentityAndLocation;
    }

    public void setDataURI(URI dataURI)
    {
        this.dataURI = dataURI;
    }

    public void setMissionId(Long missionId)
    {
        this.missionId = missionId;
    }

    public void setModelId(Long modelId)
    {
        this.modelId = modelId;
    }

    public void setRequestIdentityAndLocation(boolean requestIdentityAndLocation) {
        this.requestIdentityAndLocation = requestIdentityAndLocation;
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
        // Null creation or modification dates print as empty strings and others in
        // FastDateFormat's medium date style; null mission or model ids print as null, since
        // Formatter does so for %d too.
        return String.format("DTOModelAndroid [id=%-6d, type=%s, template=%s, name=%s, desc=%s, status=%s, modified by=%s, created by=%s, modification date=%s, creation date=%s, structure=%s, data=%s,  missionId=%d, modelId=%d]", getId(), this.getDocumentType(), isTemplate() , getName(), getDescription(), getStatus(), getModifiedBy(), getCreatedBy(),
                (getModificationDate() == null ? "" : FastDateFormat.getDateInstance(FastDateFormat.MEDIUM).format(getModificationDate())), 
                (getCreationDate() == null ? "" : FastDateFormat.getDateInstance(FastDateFormat.MEDIUM).format(getCreationDate())),
                getStructureURI(), getDataURI(), getMissionId(), getModelId());
    }
}
