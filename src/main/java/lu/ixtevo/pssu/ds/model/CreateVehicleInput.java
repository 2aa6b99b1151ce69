package lu.ixtevo.pssu.ds.model;

/**
 * The Class CreateVehicleInput.
 */
public class CreateVehicleInput {

    /** The mission id. */
    private String missionId;

    /** The organization id. */
    private String organizationId;

    /** The vehicle. */
    private PSSUVehicle vehicle;

    /**
     * Instantiates a new creates the vehicle input.
     */
    public CreateVehicleInput() {
        // All three fields stay null until set.
        super();
    }

    /**
     * Instantiates a new creates the vehicle input.
     * @param vehicle the vehicle
     */
    public CreateVehicleInput(final PSSUVehicle vehicle) {
        super();
        // Assigns the field directly and does not call setVehicle, so logic added to setVehicle
        // will not run on this path. Mission and organization ids stay null.
        this.vehicle = vehicle;
    }

    /**
     * Gets the mission id.
     * @return the mission id
     */
    public String getMissionId() {
        return missionId;
    }

    /**
     * Gets the organization id.
     * @return the organization id
     */
    public String getOrganizationId() {
        return organizationId;
    }

    /**
     * Gets the vehicle.
     * @return the vehicle
     */
    public PSSUVehicle getVehicle() {
        return vehicle;
    }

    /**
     * Sets the mission id.
     * @param missionId the new mission id
     */
    public void setMissionId(final String missionId) {
        this.missionId = missionId;
    }

    /**
     * Sets the organization id.
     * @param organizationId the new organization id
     */
    public void setOrganizationId(final String organizationId) {
        this.organizationId = organizationId;
    }

    /**
     * Sets the vehicle.
     * @param vehicle the new vehicle
     */
    public void setVehicle(final PSSUVehicle vehicle) {
        this.vehicle = vehicle;
    }

    @Override
    public String toString() {
        // The vehicle is printed through PSSUVehicle's toString; null fields print as "null".
        return "CreateVehicleInput [missionId=" + missionId + ", organizationId=" + organizationId + ", vehicle="
                + vehicle + "]";
    }
}
