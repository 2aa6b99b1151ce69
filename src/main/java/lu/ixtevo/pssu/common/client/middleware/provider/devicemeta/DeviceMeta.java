package lu.ixtevo.pssu.common.client.middleware.provider.devicemeta;

import java.util.Date;
import java.util.List;

/**
 * Device meta data. The id or capabilities never change.
 * 
 */
public class DeviceMeta {
    private final String deviceId;

    private Date modTime;
    private String name;
    private List<String> capabilities;

    /**
     * The capabilities list is kept as passed, not copied, and update() never replaces it.
     */
    public DeviceMeta(String id, String name, List<String> capabilities) {
        this.deviceId = id;
        // Starts at construction time until update() or setModTime() replaces it.
        this.modTime = new Date();
        this.name = name;
        this.capabilities = capabilities;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Date getModTime() {
        return modTime;
    }

    public void setModTime(Date time) {
        this.modTime = time;
    }

    public String getName() {
        return name;
    }

    public List<String> getCapabilities() {
        return capabilities;
    }

    /**
     * Takes over modification time and name from the meta data of the same device.
     */
    public void update(DeviceMeta meta) {
        // Null or different-id metadata is ignored; two null device ids count as the same device.
        if (meta != null && (this.deviceId == null ? meta.getDeviceId() == null : this.deviceId.equals(meta.getDeviceId()))) {
            this.modTime = meta.getModTime();
            this.name = meta.getName();
        }
    }
}
