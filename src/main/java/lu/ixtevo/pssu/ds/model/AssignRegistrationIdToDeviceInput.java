package lu.ixtevo.pssu.ds.model;

/**
 * Request object pairing a device id with its push registration id.
 */
public class AssignRegistrationIdToDeviceInput {
    private String deviceId;
    private String registrationId;

    public AssignRegistrationIdToDeviceInput(final String deviceId, final String registrationId) {
        this.deviceId = deviceId;
        this.registrationId = registrationId;
    }
}
