/*
 * Builds a form DTO from a model DTO in one static call with no shared state. The constructor
 * receives name, description, status, creator and template flag, with document type FORM. Setters
 * then copy dates, URIs, mission data, organizations and tags.
 */
package lu.ixtevo.pssu.common.client.middleware.connector.assessment.interfaces;

import lu.ixtevo.dispng.surveyservice.dto.DTODocumentType;
import lu.ixtevo.pssu.as.dto.android.DTOFormAndroid;
import lu.ixtevo.pssu.as.dto.android.DTOModelAndroid;

public class DTOConverterAssessment {
    public static DTOFormAndroid createDtoFormWithDtoModel(DTOModelAndroid dtoModelAndroid) {
        DTOFormAndroid result = new DTOFormAndroid(dtoModelAndroid.getName(), dtoModelAndroid.getDescription(), dtoModelAndroid.getStatus(),
                dtoModelAndroid.getCreatedBy(), dtoModelAndroid.isTemplate(), DTODocumentType.FORM);
        result.setCreationDate(dtoModelAndroid.getCreationDate());
        result.setDataURI(dtoModelAndroid.getDataURI());
        result.setMissionId(dtoModelAndroid.getMissionId());
        result.setMissions(dtoModelAndroid.getMissions());
        // The model's own id becomes the form's model id, which links the new form back to the
        // model it came from.
        result.setModelId(dtoModelAndroid.getId());
        result.setModificationDate(dtoModelAndroid.getModificationDate());
        result.setModifiedBy(dtoModelAndroid.getModifiedBy());
        result.setOrganizations(dtoModelAndroid.getOrganizations());
        result.setStructureURI(dtoModelAndroid.getStructureURI());
        result.setTags(dtoModelAndroid.getTags());

        return result;
    }
}
