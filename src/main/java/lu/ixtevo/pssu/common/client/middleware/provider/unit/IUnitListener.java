package lu.ixtevo.pssu.common.client.middleware.provider.unit;

import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;

public interface IUnitListener {

    /**
     * Each value states which parts of the unit passed to onUnitUpdate an observer may rely on.
     */
    public enum UpdateType {
        METADATA, // pointer should be updated by observer
        UNIT_REMOVED, // pointer isn't valid anymore
        LOCATION, // both pointer and final latest location are valid
        LOCATION_TRACE; // both pointer and only new items are valid
    }

    /**
     * Notification of a unit update
     *
     * @param id unit id
     */
    void onUnitUpdate(String id, Unit unit, UpdateType updateType);

    /**
     * Reported apart from unit updates, with no unit id attached.
     */
    void onCommunicationError(ErrorType errorType);
}
