package lu.ixtevo.pssu.ds.model;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import lu.ixtevo.pssu.common.enums.DeviceCapabilityEnum;
import lu.ixtevo.tools.quality.TypeSafe;

/**
 * The Class PSSUDevice.
 */
public class PSSUDevice {

    /** The camerapservice pic live mw authoritative. */
    private String cameraservicePicLiveMWAuthoritative;

    /** The camerapservice pic alive Auth login. */
    private String cameraservicePicliveAuthLogin;

    /** The camerapservice pic alive Auth pass. */
    private String cameraservicePicliveAuthPass;

    /** The camerapservice pic alive auth type. */
    private String cameraservicePicliveAuthType;

    /** The camerapservice pic alive auto archive periodin secs. */
    private int cameraservicePicliveAutoArchivePeriodinSecs;

    /** The camerapservice pic alive URL. */
    private String cameraservicePicliveURL;

    /** The cameraserviceVidLiveMWAuthoritative. */
    private String cameraserviceVidLiveMWAuthoritative;

    /** The cameraserviceVidlive Auth Login. */
    private String cameraserviceVidliveAuthLogin;

    /** The cameraserviceVidlive Auth Pass. */
    private String cameraserviceVidliveAuthPass;

    /** The cameraserviceVidlive Auth Type. */
    private String cameraserviceVidliveAuthType;

    /** The cameraserviceVidlive auto archive. */
    private String cameraserviceVidliveAutoArchive;

    /** The cameraserviceVidlive format. */
    private String cameraserviceVidliveFormat;

    /** The cameraserviceVidlive URL. */
    private String cameraserviceVidliveURL;

    /** The description. */
    private String description;

    /** The device capabilities. */
    private List<String> deviceCapabilities;

    /** The display name. */
    private String displayName;

    /** The uid. */
    private String uid;

    /** The organization. */
    private String organization;

    /**
     * Public Non-Argument Constructor.
     */
    public PSSUDevice() {
        // Every field is null or 0 here. The capability list is created lazily by the getter or
        // the add methods.
        super();
    }

    /**
     * Public Constructor.
     * @param uid the uid
     * @param displayName the display name
     * @param organization the organization
     * @param caps the caps
     */
    public PSSUDevice(final String uid, final String displayName, final String organization,
            final EnumSet<DeviceCapabilityEnum> caps) {
        // caps must be non-null, because the for-each throws NullPointerException on null. An
        // EnumSet iterates in declaration order, so the list receives type strings in that order.
        // An empty set leaves the list null until it is first used.
        super();
        this.uid = uid;
        this.displayName = displayName;
        this.organization = organization;

        // Going through addDeviceCapability creates the list on the first element and stores the
        // enum's getType() string, not the enum itself.
        for (final DeviceCapabilityEnum cap : caps) {
            this.addDeviceCapability(cap);
        }
    }

    /**
     * Instantiates a new PSSU device.
     * @param uid the uid
     * @param displayName the display name
     * @param organization the organization
     * @param caps the caps
     */
    public PSSUDevice(final String uid, final String displayName, final String organization,
            final Set<String> caps) {
        // caps must be non-null. The list order follows the set's iteration order, which for a
        // HashSet has no defined order.
        super();
        this.uid = uid;
        this.displayName = displayName;
        this.organization = organization;

        for (final String str : caps) {
            this.addDeviceCapability(str);
        }
    }

    /**
     * to add a Capability.
     * @param capability the Capability to add.
     */
    public void addDeviceCapability(final String capability) {
        // The field can be null after the no-argument constructor or setDeviceCapabilities(null),
        // so it is created on demand.
        if (deviceCapabilities == null) {
            deviceCapabilities = new ArrayList<>();
        }
        // The capability is appended to a List, so insertion order is kept.
        TypeSafe.collectionAddNotNull(deviceCapabilities, capability);
    }

    /**
     * to add a Capability.
     * @param capability the Capability to add.
     */
    public void addDeviceCapability(final DeviceCapabilityEnum capability) {
        if (deviceCapabilities == null) {
            deviceCapabilities = new ArrayList<>();
        }
        // getType() is called before any null check, so a null capability throws
        // NullPointerException. The list stores strings only, never enum values.
        TypeSafe.collectionAddNotNull(deviceCapabilities, capability.getType());
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        // Identity rests on uid alone; all other fields are ignored. This must stay in step with
        // hashCode.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Because getClass() is compared exactly, a PSSUAndroidDevice never equals a PSSUDevice,
        // even when both have the same uid.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final PSSUDevice other = (PSSUDevice) obj;
        // Two devices whose uid is null count as equal.
        if (uid == null) {
            return other.uid == null;
        } else {
            return uid.equals(other.uid);
        }
    }

    /**
     * Gets the camerapservice pic live mw authoritative.
     * @return the camerapservice pic live mw authoritative
     */
    public String getCameraservicePicLiveMWAuthoritative() {
        return cameraservicePicLiveMWAuthoritative;
    }

    /**
     * Gets the camerapservice pic alive Auth login.
     * @return the camerapservice pic alive Auth login
     */
    public String getCameraservicePicliveAuthLogin() {
        return cameraservicePicliveAuthLogin;
    }

    /**
     * Gets the camerapservice pic alive Auth pass.
     * @return the camerapservice pic alive Auth pass
     */
    public String getCameraservicePicliveAuthPass() {
        return cameraservicePicliveAuthPass;
    }

    /**
     * Gets the camerapservice pic alive auth type.
     * @return the camerapservice pic alive auth type
     */
    public String getCameraservicePicliveAuthType() {
        return cameraservicePicliveAuthType;
    }

    /**
     * Gets the camerapservice pic alive auto archive periodin secs.
     * @return the camerapservice pic alive auto archive periodin secs
     */
    public int getCameraservicePicliveAutoArchivePeriodinSecs() {
        // Reads 0 when never set; the primitive cannot tell unset apart from zero.
        return cameraservicePicliveAutoArchivePeriodinSecs;
    }

    /**
     * Gets the camerapservice pic alive URL.
     * @return the camerapservice pic alive URL
     */
    public String getCameraservicePicliveURL() {
        return cameraservicePicliveURL;
    }

    /**
     * Gets the cameraserviceVidLiveMWAuthoritative.
     * @return the cameraserviceVidLiveMWAuthoritative
     */
    public String getCameraserviceVidLiveMWAuthoritative() {
        return cameraserviceVidLiveMWAuthoritative;
    }

    /**
     * Gets the cameraserviceVidlive Auth Login.
     * @return the cameraserviceVidlive Auth login
     */
    public String getCameraserviceVidliveAuthLogin() {
        return cameraserviceVidliveAuthLogin;
    }

    /**
     * Gets the cameraserviceVidlive Auth Pass.
     * @return the cameraserviceVidlive Auth Pass
     */
    public String getCameraserviceVidliveAuthPass() {
        return cameraserviceVidliveAuthPass;
    }

    /**
     * Gets the cameraserviceVidlive Auth Type.
     * @return the cameraserviceVidlive Auth Type
     */
    public String getCameraserviceVidliveAuthType() {
        return cameraserviceVidliveAuthType;
    }

    /**
     * Gets the cameraserviceVidlive auto archive.
     * @return the cameraserviceVidlive auto archive
     */
    public String getCameraserviceVidliveAutoArchive() {
        return cameraserviceVidliveAutoArchive;
    }

    /**
     * Gets the cameraserviceVidlive format.
     * @return the cameraserviceVidlive format
     */
    public String getCameraserviceVidliveFormat() {
        return cameraserviceVidliveFormat;
    }

    /**
     * Gets the cameraserviceVidlive URL.
     * @return the cameraserviceVidlive URL
     */
    public String getCameraserviceVidliveURL() {
        return cameraserviceVidliveURL;
    }

    /**
     * to get the description.
     * @return the description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * to get Capability.
     * @return the Capability.
     */
    public List<String> getDeviceCapabilities() {
        // This never returns null. The first call on an empty device creates and stores a new
        // list, so even this getter changes state. The returned list is the live field, so changes
        // made by callers alter this device.
        if (deviceCapabilities == null) {
            deviceCapabilities = new ArrayList<>();
        }
        return deviceCapabilities;
    }

    /**
     * to get the displayName.
     * @return the displayName.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * to get the organization.
     * @return the organization.
     */
    public String getOrganization() {
        return organization;
    }

    /**
     * to get the uid.
     * @return the uid.
     */
    public String getUid() {
        return uid;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Only uid is hashed, to match equals. For example, a null uid gives 31 * 1 + 0 = 31.
        // Changing uid while the device sits in a HashSet or HashMap key strands the entry.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((uid == null) ? 0 : uid.hashCode());
        return result;
    }

    /**
     * Sets the camerapservice pic live mw authoritative.
     * @param cameraservicePicLiveMWAuthoritative the new camerapservice pic live mw authoritative
     */
    public void setCameraservicePicLiveMWAuthoritative(final String cameraservicePicLiveMWAuthoritative) {
        this.cameraservicePicLiveMWAuthoritative = cameraservicePicLiveMWAuthoritative;
    }

    /**
     * Sets the camerapservice pic alive Auth login.
     * @param cameraservicePicliveAuthLogin the new camerapservice pic alive Auth login
     */
    public void setCameraservicePicliveAuthLogin(final String cameraservicePicliveAuthLogin) {
        this.cameraservicePicliveAuthLogin = cameraservicePicliveAuthLogin;
    }

    /**
     * Sets the camerapservice pic alive Auth pass.
     * @param cameraservicePicliveAuthPass the new camerapservice pic alive Auth pass
     */
    public void setCameraservicePicliveAuthPass(final String cameraservicePicliveAuthPass) {
        this.cameraservicePicliveAuthPass = cameraservicePicliveAuthPass;
    }

    /**
     * Sets the camerapservice pic alive auth type.
     * @param cameraservicePicliveAuthType the new camerapservice pic alive auth type
     */
    public void setCameraservicePicliveAuthType(final String cameraservicePicliveAuthType) {
        this.cameraservicePicliveAuthType = cameraservicePicliveAuthType;
    }

    /**
     * Sets the camerapservice pic alive auto archive periodin secs.
     * @param cameraservicePicliveAutoArchivePeriodinSecs the new camerapservice pic alive auto archive periodin
     *            secs
     */
    public void setCameraservicePicliveAutoArchivePeriodinSecs(final int cameraservicePicliveAutoArchivePeriodinSecs) {
        // No range check is made; negative values are stored as given.
        this.cameraservicePicliveAutoArchivePeriodinSecs = cameraservicePicliveAutoArchivePeriodinSecs;
    }

    /**
     * Sets the camerapservice pic alive URL.
     * @param cameraservicePicliveURL the new camerapservice pic alive URL
     */
    public void setCameraservicePicliveURL(final String cameraservicePicliveURL) {
        this.cameraservicePicliveURL = cameraservicePicliveURL;
    }

    /**
     * Sets the cameraserviceVidLiveMWAuthoritative.
     * @param cameraserviceVidLiveMWAuthoritative the new cameraserviceVidLiveMWAuthoritative
     */
    public void setCameraserviceVidLiveMWAuthoritative(final String cameraserviceVidLiveMWAuthoritative) {
        this.cameraserviceVidLiveMWAuthoritative = cameraserviceVidLiveMWAuthoritative;
    }

    /**
     * Sets the cameraserviceVidlive Auth Login.
     * @param cameraserviceVidliveAuthLogin the new cameraserviceVidlive Auth login
     */
    public void setCameraserviceVidliveAuthLogin(final String cameraserviceVidliveAuthLogin) {
        this.cameraserviceVidliveAuthLogin = cameraserviceVidliveAuthLogin;
    }

    /**
     * Sets the cameraserviceVidlive Auth Pass.
     * @param cameraserviceVidliveAuthPass the new cameraserviceVidlive auth pass
     */
    public void setCameraserviceVidliveAuthPass(final String cameraserviceVidliveAuthPass) {
        this.cameraserviceVidliveAuthPass = cameraserviceVidliveAuthPass;
    }

    /**
     * Sets the cameraserviceVidlive Auth Type.
     * @param cameraserviceVidliveAuthType the new cameraserviceVidlive auth type
     */
    public void setCameraserviceVidliveAuthType(final String cameraserviceVidliveAuthType) {
        this.cameraserviceVidliveAuthType = cameraserviceVidliveAuthType;
    }

    /**
     * Sets the cameraserviceVidlive auto archive.
     * @param cameraserviceVidliveAutoArchive the new cameraserviceVidlive auto archive
     */
    public void setCameraserviceVidliveAutoArchive(final String cameraserviceVidliveAutoArchive) {
        this.cameraserviceVidliveAutoArchive = cameraserviceVidliveAutoArchive;
    }

    /**
     * Sets the cameraserviceVidlive format.
     * @param cameraserviceVidliveFormat the new cameraserviceVidlive format
     */
    public void setCameraserviceVidliveFormat(final String cameraserviceVidliveFormat) {
        this.cameraserviceVidliveFormat = cameraserviceVidliveFormat;
    }

    /**
     * Sets the cameraserviceVidlive URL.
     * @param cameraserviceVidliveURL the new cameraserviceVidlive URL
     */
    public void setCameraserviceVidliveURL(final String cameraserviceVidliveURL) {
        this.cameraserviceVidliveURL = cameraserviceVidliveURL;
    }

    /**
     * to set the description.
     * @param description the description to set.
     */
    public void setDescription(final String description) {
        this.description = description;
    }

    /**
     * to set Capability.
     * @param deviceCapabilities the Capability to set.
     */
    public void setDeviceCapabilities(final List<String> deviceCapabilities) {
        // The given list is stored as is, so later changes by the caller show up here. Null is
        // allowed; the getter and the add methods then replace it with a new empty list.
        this.deviceCapabilities = deviceCapabilities;
    }

    /**
     * to set the displayName.
     * @param displayName the displayName to set.
     */
    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    /**
     * to set the organization.
     * @param organization the organization to set.
     */
    public void setOrganization(final String organization) {
        this.organization = organization;
    }

    /**
     * to set the uid.
     * @param uid the uid to set.
     */
    public void setUid(final String uid) {
        // uid drives equals and hashCode, so do not change it while the device is held in a hashed
        // collection.
        this.uid = uid;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        // The output starts with the runtime simple class name, so subclasses print their own
        // name, and PSSUAndroidDevice builds on this output. A null capability list prints as
        // "null".
        builder.append(getClass().getSimpleName())
                .append(" cameraservicePicliveAuthLogin=").append(cameraservicePicliveAuthLogin)
                .append(", cameraservicePicliveAuthPass=").append(cameraservicePicliveAuthPass == null ? null : "****")
                .append(", cameraservicePicliveAuthType=").append(cameraservicePicliveAuthType)
                .append(", cameraservicePicliveAutoArchivePeriodinSecs=").append(cameraservicePicliveAutoArchivePeriodinSecs)
                .append(", cameraservicePicLiveMWAuthoritative=").append(cameraservicePicLiveMWAuthoritative)
                .append(", cameraservicePicliveURL=").append(cameraservicePicliveURL)

                .append(", cameraserviceVidliveAuthLogin=").append(cameraserviceVidliveAuthLogin)
                .append(", cameraserviceVidliveAuthPass=").append(cameraserviceVidliveAuthPass == null ? null : "****")
                .append(", cameraserviceVidliveAuthType=").append(cameraserviceVidliveAuthType)
                .append(", cameraserviceVidliveAutoArchive=").append(cameraserviceVidliveAutoArchive)
                .append(", cameraserviceVidliveFormat=").append(cameraserviceVidliveFormat)
                .append(", cameraserviceVidLiveMWAuthoritative=").append(cameraserviceVidLiveMWAuthoritative)
                .append(", cameraserviceVidliveURL=").append(cameraserviceVidliveURL)
                .append(", description=").append(description).append(", deviceCapabilities=").append(deviceCapabilities)
                .append(", displayName=").append(displayName).append(", uid=").append(uid)
                .append(", organization=").append(organization);
        return builder.toString();
    }
}
