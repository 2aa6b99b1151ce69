/*
 * Holds one acknowledgment: an id, a validation token, an AcknowledgmentStatus and a free-form map
 * of custom response values. The getters and setters are plain and do no checks.
 * NotificationsAdapter reads the token and status to decide whether a row shows a confirm button.
 */
package lu.ixtevo.pssu.androidclient.view;

import java.util.Map;

public class MobileAcknowledgmentDTO {

    private String id;

    private String validationToken;

    private AcknowledgmentStatus status;

    /**
     * Keys map to arbitrary objects. The constructor and setter store the caller's map reference
     * as is, so later changes the caller makes to that map show through here.
     */
    private Map<String, Object> customResponse;

    public MobileAcknowledgmentDTO() {
    }

    public MobileAcknowledgmentDTO(String id, String validationToken, AcknowledgmentStatus status,
            Map<String, Object> customResponse) {
        this.id = id;
        this.validationToken = validationToken;
        this.status = status;
        this.customResponse = customResponse;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValidationToken() {
        return validationToken;
    }

    public void setValidationToken(String validationToken) {
        this.validationToken = validationToken;
    }

    public AcknowledgmentStatus getStatus() {
        return status;
    }

    public void setStatus(AcknowledgmentStatus status) {
        this.status = status;
    }

    public Map<String, Object> getCustomResponse() {
        return customResponse;
    }

    public void setCustomResponse(Map<String, Object> customResponse) {
        this.customResponse = customResponse;
    }

}
