package lu.ixtevo.pssu.ds.model;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import lu.ixtevo.pssu.common.enums.DeviceCapabilityEnum;

/**
 * The Class PSSUAndroidDevice.
 */
public class PSSUAndroidDevice extends PSSUDevice {

    /**
     * The android version.
     */
    private String androidVersion;

    /**
     * The device manufacturer.
     */
    private String deviceManufacturer;

    /**
     * The device model.
     */
    private String deviceModel;

    /**
     * The registration id.
     */
    private String registrationId;

    /**
     * Public Non-Argument Constructor.
     */
    public PSSUAndroidDevice() {
        // Every Android-specific field stays null, and the capability list stays null until first
        // accessed or added to.
        super();
    }

    /**
     * Public Constructor.
     * @param uid the uid
     * @param name the name
     * @param organization the organization
     * @param deviceCaps the device caps
     * @param registId the registId
     */
    public PSSUAndroidDevice(final String uid, final String name, final String organization,
            final EnumSet<DeviceCapabilityEnum> deviceCaps, final String registId) {
        // The parent stores each enum capability as its getType() string. The Android version,
        // manufacturer and model stay null.
        super(uid, name, organization, deviceCaps);
        this.registrationId = registId;
    }

    /**
     * Instantiates a new PSSU android device.
     * @param uid the uid
     * @param name the name
     * @param organization the organization
     * @param deviceCaps the device caps
     * @param registId the registId
     * @param androidVersion the android version
     * @param deviceManufacturer the device manufacturer
     * @param deviceModel the device model
     */
    public PSSUAndroidDevice(final String uid, final String name, final String organization,
            final EnumSet<DeviceCapabilityEnum> deviceCaps, final String registId, final String androidVersion, final String deviceManufacturer,
            final String deviceModel) {
        // The capabilities are converted as in the shorter enum constructor. All four Android
        // fields are taken from the arguments.
        super(uid, name, organization, deviceCaps);
        this.registrationId = registId;
        this.androidVersion = androidVersion;
        this.deviceManufacturer = deviceManufacturer;
        this.deviceModel = deviceModel;
    }

    /**
     * Instantiates a new PSSU android device.
     * @param uid the uid
     * @param name the name
     * @param organization the organization
     * @param deviceCaps the device caps
     * @param registId the registration id
     */
    public PSSUAndroidDevice(final String uid, final String name, final String organization,
            final Set<String> deviceCaps, final String registId) {
        // Each string capability is passed one by one to the parent's addDeviceCapability. The
        // caps must be non-null, because the for-each loop in the parent throws on a null set.
        super(uid, name, organization, deviceCaps);
        this.registrationId = registId;
    }

    /**
     * Instantiates a new PSSU android device.
     * @param uid the uid
     * @param name the name
     * @param organization the organization
     * @param deviceCaps the device caps
     * @param registrationId the registration id
     * @param androidVersion the android version
     * @param deviceManufacturer the device manufacturer
     * @param deviceModel the device model
     */
    public PSSUAndroidDevice(final String uid, final String name, final String organization,
            final Set<String> deviceCaps, final String registrationId, final String androidVersion, final String deviceManufacturer,
            final String deviceModel) {
        // This matches the enum variant but takes capability strings as they are. The field
        // assignment order does not matter because the fields are independent.
        super(uid, name, organization, deviceCaps);
        this.androidVersion = androidVersion;
        this.deviceManufacturer = deviceManufacturer;
        this.deviceModel = deviceModel;
        this.registrationId = registrationId;
    }

    /**
     * Public Constructor using a PSSUDevice.
     * @param device the device
     * @param registrationId the registration id
     */
    public PSSUAndroidDevice(final PSSUDevice device, final String registrationId) {
        // Only the uid, display name, organization and capabilities are copied. The description,
        // camera settings and Android fields of device are not carried over. The capability list
        // passes through a HashSet, so duplicates collapse and the original order is lost; an
        // empty list gives an empty set. device must be non-null. Because the inherited equals
        // compares classes, the result never equals the source device when the source is a plain
        // PSSUDevice, even with the same uid.
        this(device.getUid(), device.getDisplayName(), device.getOrganization(),
                new HashSet<>(device.getDeviceCapabilities()), registrationId);
    }

    /**
     * to get the androidVersion.
     * @return the androidVersion.
     */
    public String getAndroidVersion() {
        return androidVersion;
    }

    /**
     * to get the deviceManufacturer.
     * @return the deviceManufacturer.
     */
    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    /**
     * to get the deviceModel.
     * @return the deviceModel.
     */
    public String getDeviceModel() {
        return deviceModel;
    }

    /**
     * to get the registrationId.
     * @return the registrationId.
     */
    public String getRegistrationId() {
        return registrationId;
    }

    /**
     * to set the androidVersion.
     * @param androidVersion the androidVersion to set.
     */
    public void setAndroidVersion(final String androidVersion) {
        this.androidVersion = androidVersion;
    }

    /**
     * to set the deviceManufacturer.
     * @param deviceManufacturer the deviceManufacturer to set.
     */
    public void setDeviceManufacturer(final String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    /**
     * to set the deviceModel.
     * @param deviceModel the deviceModel to set.
     */
    public void setDeviceModel(final String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * to set the registrationId.
     * @param registrationId the registrationId to set.
     */
    public void setRegistrationId(final String registrationId) {
        this.registrationId = registrationId;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        // super.toString() already starts with the runtime simple class name and the parent
        // fields, so only the Android fields are appended here.
        builder.append(super.toString())
                .append(", registrationId=").append(registrationId)
                .append(", androidVersion =").append(androidVersion)
                .append(", deviceManufacturer=").append(deviceManufacturer)
                .append(", deviceModel=").append(deviceModel);
        return builder.toString();
    }
}
