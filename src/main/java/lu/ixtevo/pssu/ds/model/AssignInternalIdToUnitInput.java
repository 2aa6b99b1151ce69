package lu.ixtevo.pssu.ds.model;

import lu.ixtevo.pssu.common.dto.UnitId;
import lu.ixtevo.pssu.common.dto.internalid.InternalID;

/**
 * Request object pairing an InternalID with a unit. Neither field is checked, so both can be null,
 * for example after the private no-argument constructor.
 */
public class AssignInternalIdToUnitInput {
    private InternalID internalId;
    private UnitId unitId;

    /**
     * private Non-Argument Constructor.
     */
    @SuppressWarnings("unused")
    private AssignInternalIdToUnitInput() {
    }

    /**
     * Public Constructor.
     * @param internalId the internalId
     * @param unitId the unit id
     */
    public AssignInternalIdToUnitInput(final InternalID internalId, final UnitId unitId) {
        super();
        this.internalId = internalId;
        this.unitId = unitId;
    }

    /**
     * to get the internalId.
     * @return the internalId.
     */
    public InternalID getInternalId() {
        return internalId;
    }

    /**
     * to get the unitId.
     * @return the unitId.
     */
    public UnitId getUnitId() {
        return unitId;
    }

    /**
     * to set the internalId.
     * @param internalId the internalId to set.
     */
    public void setInternalId(final InternalID internalId) {
        this.internalId = internalId;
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
        // The internalId and unitId text come from their own toString methods; null fields print
        // as "null".
        return "AssignInternalIdToUnitInput [internalId=" + internalId + ", unitId=" + unitId + "]";
    }
}
