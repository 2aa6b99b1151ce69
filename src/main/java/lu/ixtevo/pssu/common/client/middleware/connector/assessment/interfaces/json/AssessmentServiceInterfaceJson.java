/*
 * Client for the assessment service's REST endpoints, built on a shared HttpUtils and a mutable
 * base URL. Each read formats a path template with an id, appends it to the base URL and sends a
 * GET carrying a TokenHeader through fetchJsonData. RestResponse.generateExceptions then turns
 * error statuses into the declared exceptions. After that, an error or empty response is reported
 * as null rather than thrown. Upload serializes the form DTO to JSON and posts it as a multipart
 * request together with the raw form data.
 */
package lu.ixtevo.pssu.common.client.middleware.connector.assessment.interfaces.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import lu.ixtevo.dispng.surveyservice.dto.DTODocumentKey;
import lu.ixtevo.pssu.as.dto.android.DTOFormAndroid;
import lu.ixtevo.pssu.as.dto.android.DTOModelAndroid;
import lu.ixtevo.pssu.common.client.middleware.connector.assessment.interfaces.IAssessmentServiceInterface;
import lu.ixtevo.pssu.common.client.middleware.connector.directory.interfaces.json.DirectoryServiceInterfaceJson;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.dto.ListOfElement;
import lu.ixtevo.pssu.common.exception.ResourceNotFoundException;
import lu.ixtevo.tools.android.AndroidLogger;
import lu.ixtevo.tools.gson.GSONBuilderWrapper;
import lu.ixtevo.tools.http.HttpUtils;
import lu.ixtevo.tools.http.RestResponse;
import lu.ixtevo.tools.http.TokenHeader;

import org.apache.commons.io.IOUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AssessmentServiceInterfaceJson implements IAssessmentServiceInterface {
    /**
     * The %s is filled by String.format. For example, mission id "m1" gives
     * "/rest/out/model/meta/mission/m1", which is joined to the base URL by plain concatenation.
     */
    private static final String URI_EXTENSION_GET_FORMS_METAS_FOR_MISSION = "/rest/out/model/meta/mission/%s";
    private static final String URI_EXTENSION_GET_FORM_BY_ID = "/rest/out/model/%s";
    private static final String URI_EXTENSION_GET_FORM_STRUCTURE_BY_ID = "/rest/out/model/%s/structure";
    private static final String URI_EXTENSION_UPLOAD_FORM = "/rest/in/form/";

    private static final Logger log = LoggerFactory.getLogger(AndroidLogger.getAndroidLoggerName(DirectoryServiceInterfaceJson.class));

    /**
     * The constructor stores this value unchecked. Only setBaseServiceUrl rejects null or blank
     * values, so every request depends on it being set to a usable URL first.
     */
    protected String baseServiceUrl;
    private final HttpUtils httpUtils;

    public AssessmentServiceInterfaceJson(String baseServiceUrl, HttpUtils httpUtils) {
        this.baseServiceUrl = baseServiceUrl;
        this.httpUtils = httpUtils;
    }

    @Override
    public final void setBaseServiceUrl(String baseServiceUrl) {
        // A whitespace-only value such as "  " trims to length 0 and is rejected the same way as
        // null.
        if (baseServiceUrl == null || baseServiceUrl.trim().length() == 0) {
            throw new IllegalArgumentException("Invalid null or empty service base URL given");
        }
        this.baseServiceUrl = baseServiceUrl;
    }

    public String getBaseServiceUrl() {
        return baseServiceUrl;
    }

    @Override
    public List<DTODocumentKey> getModelsMetadataAssignedToMission(String tokenId, String missionId) throws InvalidTokenException, InsufficientCredentialsException {
        // read the list of forms metadata existing for a mission
        RestResponse response = fetchJsonData(String.format(URI_EXTENSION_GET_FORMS_METAS_FOR_MISSION, missionId), tokenId);
        // Not-found is caught here and becomes an empty list, because this method does not declare
        // ResourceNotFoundException. Token and credential exceptions still propagate to the
        // caller.
        try {
            RestResponse.generateExceptions(response);
        } catch (ResourceNotFoundException e) {
            log.info("No forms available for mission "  + missionId);
            return new ArrayList<>();
        }
        // A null return means the service could not be read at all. An empty list means it
        // answered but there are no forms.
        if (RestResponse.isErrorOrHasNoContent(response)) {
            log.warn("No connection to host, wrong URL or error in middleware deployment, couldn't fetch users");
            return null;
        }

        Gson json = GSONBuilderWrapper.getConfiguredGSONParser();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson can build
        // DTODocumentKey objects instead of untyped maps.
        Type type = new TypeToken<ListOfElement<DTODocumentKey>>(){}.getType();
        ListOfElement<DTODocumentKey> wrapper = json.fromJson(response.getContent(), type);

        // A null wrapper, a null element list and an empty list all give a new empty list. Callers
        // therefore get null only from the connection check above.
        if (wrapper == null || wrapper.getElements() == null || wrapper.getElements().size() <= 0) {
            log.info("No form keys received");
            return new ArrayList<>();
        }

        log.info("Number of form keys received: " + wrapper.getElements().size());
        return wrapper.getElements();
    }

    @Override
    public DTOModelAndroid getModelById(String tokenId, String formId) throws InvalidTokenException, InsufficientCredentialsException, ResourceNotFoundException {
        log.info(String.format("getFormById %s", formId));
        // get the form model
        Gson json = GSONBuilderWrapper.getConfiguredGSONParser();
        RestResponse response = fetchJsonData(String.format(URI_EXTENSION_GET_FORM_BY_ID, formId), tokenId);
        // Unlike the metadata call, not-found propagates here as ResourceNotFoundException.
        RestResponse.generateExceptions(response);
        if (RestResponse.isErrorOrHasNoContent(response)) {
            log.warn("No connection to host, wrong URL or error in middleware deployment, couldn't getFormById");
            return null;
        }

        return json.fromJson(response.getContent(), DTOModelAndroid.class);
    }

    @Override
    public String getModelStructureById(String tokenId, String formId) throws InvalidTokenException, InsufficientCredentialsException, ResourceNotFoundException {
        log.info(String.format("getFormStructureById %s", formId));
        // get the form structure
        RestResponse response = fetchJsonData(String.format(URI_EXTENSION_GET_FORM_STRUCTURE_BY_ID, formId), tokenId);
        RestResponse.generateExceptions(response);
        if (RestResponse.isErrorOrHasNoContent(response)) {
            log.warn("No connection to host, wrong URL or error in middleware deployment, couldn't getFormById");
            return null;
        }

        // The structure is returned as the raw response text without any parsing.
        return response.getContent();
    }

    @Override
    public boolean uploadForm(String tokenId, DTOFormAndroid formModel, String form) throws InvalidTokenException, InsufficientCredentialsException,
            ResourceNotFoundException, SSLException {

        log.info(String.format("uploadForm %s", formModel.getId()));
        // create a json from the form DTO
        Gson json = GSONBuilderWrapper.getConfiguredGSONParser();
        // The DTO goes to a JSON string and is then parsed back into a JsonObject. getAsJsonObject
        // throws if the serialized DTO is not a JSON object.
        String jsonString = json.toJson(formModel);

        RestResponse response = uploadDataMultipart(URI_EXTENSION_UPLOAD_FORM, tokenId, new JsonParser().parse(jsonString).getAsJsonObject(), form);
        RestResponse.generateExceptions(response);
        // True requires both that no exception was raised and that the response has content. A
        // success response with an empty body therefore yields false.
        if (RestResponse.isErrorOrHasNoContent(response)) {
            log.warn("No connection to host, wrong URL or error in middleware deployment, couldn't uploadForm");
            return false;
        }

        return true;
    }

    private RestResponse fetchJsonData(String uriExtension, String tokenId) throws InvalidTokenException, InsufficientCredentialsException {
        // The base URL and extension are concatenated as-is, so the path extension must carry its
        // own leading slash.
        String url = this.getBaseServiceUrl() + uriExtension;
        log.trace(String.format("fetch JSon data (url: %s", url));
        return httpUtils.getRestForToken(url, new TokenHeader(tokenId));
    }

    private RestResponse uploadDataMultipart(String uriExtension, String tokenId, JsonElement data, String formData) throws InvalidTokenException, InsufficientCredentialsException, SSLException {
        String url = this.getBaseServiceUrl() + uriExtension;
        if(log.isDebugEnabled()) {
            log.debug("upload multipart data using url: " + url + ", json: " + data.toString());
        }

        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        // Part "data" carries the form string as an octet-stream file named form.xml.
        builder.addBinaryBody("data", IOUtils.toInputStream(formData), ContentType.create("application/octet-stream"), "form.xml");

        // The JsonElement is serialized again with the configured Gson and sent as the second
        // part, "form", alongside the file part.
        String form = GSONBuilderWrapper.getConfiguredGSONParser().toJson(data);
        builder.addBinaryBody("form", IOUtils.toInputStream(form));
        return httpUtils.postRestBase(url, new TokenHeader(tokenId), builder.build());
    }
}
