package lu.ixtevo.pssu.ds.model;

import lu.ixtevo.pssu.common.dto.UnitId;

/**
 * The Class AssignUnitToMissionInput.
 */
public class AssignUnitToMissionInput {

    /** The mission id. */
    private String missionId;

    /** The unit id. */
    private UnitId unitId;

    /**
     * Both fields stay null until the setters run. The public no-argument constructor lets
     * instances be built empty and filled in afterwards.
     */
    public AssignUnitToMissionInput() {
        super();
    }

    /**
     * Instantiates a new assign unit to mission input.
     * @param missionId the mission id
     * @param unitId the unit id
     */
    public AssignUnitToMissionInput(final String missionId, final UnitId unitId) {
        super();
        this.missionId = missionId;
        this.unitId = unitId;
    }

    /**
     * Gets the mission id.
     * @return the mission id
     */
    public String getMissionId() {
        return missionId;
    }

    /**
     * Gets the unit id.
     * @return the unit id
     */
    public UnitId getUnitId() {
        return unitId;
    }

    /**
     * Sets the mission id.
     * @param missionId the new mission id
     */
    public void setMissionId(final String missionId) {
        this.missionId = missionId;
    }

    /**
     * Sets the unit id.
     * @param unitId the new unit id
     */
    public void setUnitId(final UnitId unitId) {
        this.unitId = unitId;
    }

    @Override
    public String toString() {
        // Null fields print as "null"; unitId uses UnitId's toString.
        return "AssignUnitToMissionInput [missionId=" + missionId + ", unitId=" + unitId + "]";
    }
}
