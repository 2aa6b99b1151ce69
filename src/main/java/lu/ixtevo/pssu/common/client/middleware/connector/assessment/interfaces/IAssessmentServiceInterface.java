package lu.ixtevo.pssu.common.client.middleware.connector.assessment.interfaces;

import java.util.List;

import javax.net.ssl.SSLException;

import lu.ixtevo.dispng.surveyservice.dto.DTODocumentKey;
import lu.ixtevo.pssu.as.dto.android.DTOFormAndroid;
import lu.ixtevo.pssu.as.dto.android.DTOModelAndroid;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.exception.ResourceNotFoundException;

/**
 * Client contract for the assessment service. Every call except setBaseServiceUrl takes the
 * authorization token and sends it with the request.
 */
public interface IAssessmentServiceInterface {
    /**
     * sets the baseServiceUrl.
     * @param baseServiceUrl baseServiceUrl
     * @throws IllegalArgumentException if the baseServiceUrl is null or empty
     */
    void setBaseServiceUrl(String baseServiceUrl);

    /**
     * retrieve form metadata
     * @param token the authorization token
     * @param missionId the mission id
     * @return a list of DTOKey for the form retrieved
     * @throws InvalidTokenException exception on invalid token
     * @throws InsufficientCredentialsException exception on invalid credential
     */
    List<DTODocumentKey> getModelsMetadataAssignedToMission(String token, String missionId) throws InvalidTokenException, InsufficientCredentialsException;

    /**
     * retrieve a form model based on its id
     * @param token the authorization token
     * @param formId id of the form
     * @return the form model
     * @throws InvalidTokenException exception on invalid token
     * @throws InsufficientCredentialsException exception on invalid credential
     * @throws ResourceNotFoundException exception on a resource not found
     */
    DTOModelAndroid getModelById(String token, String formId) throws InvalidTokenException, InsufficientCredentialsException, ResourceNotFoundException;

    /**
     * retrieve form structure based on its id
     * @param token the authorization token
     * @param formId form id
     * @return the structure of the form
     * @throws InvalidTokenException exception on invalid token
     * @throws InsufficientCredentialsException exception on invalid credential
     * @throws ResourceNotFoundException exception on a resource not found
     */
    String getModelStructureById(String token, String formId) throws InvalidTokenException, InsufficientCredentialsException, ResourceNotFoundException;
    /**
     * Sends the form DTO as metadata and the form content as a separate string. The JSON
     * implementation returns false when the response is an error or has no content, and true
     * otherwise.
     */
    @Deprecated
    boolean uploadForm(String token, DTOFormAndroid formModel, String form) throws InvalidTokenException, InsufficientCredentialsException, ResourceNotFoundException, SSLException;
}
