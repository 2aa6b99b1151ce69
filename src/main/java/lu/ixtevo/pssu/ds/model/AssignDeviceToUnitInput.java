package lu.ixtevo.pssu.ds.model;

import lu.ixtevo.pssu.common.dto.UnitId;

/**
 * Request object pairing a device id with a unit. Nothing here validates either value, so both may
 * still be null when the object reaches its consumer.
 */
public class AssignDeviceToUnitInput {
    private String deviceId;
    private UnitId unitId;

    /**
     * private Non-Argument Constructor.
     */
    @SuppressWarnings("unused")
    private AssignDeviceToUnitInput() {
    }

    /**
     * Public Constructor.
     * @param deviceId the device id
     * @param unitId the unit id
     */
    public AssignDeviceToUnitInput(final String deviceId, final UnitId unitId) {
        super();
        this.deviceId = deviceId;
        this.unitId = unitId;
    }

    /**
     * to get the deviceId.
     * @return the deviceId.
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * to get the unitId.
     * @return the unitId.
     */
    public UnitId getUnitId() {
        return unitId;
    }

    /**
     * to set the deviceId.
     * @param deviceId the deviceId to set.
     */
    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * to set the unitId.
     * @param unitId the unitId to set.
     */
    public void setUnitId(final UnitId unitId) {
        this.unitId = unitId;
    }

    @Override
    public String toString() {
        // Null fields print as "null"; unitId prints through UnitId's own toString.
        return "AssignDeviceToUnitInput [deviceId=" + deviceId + ", unitId=" + unitId + "]";
    }
}
