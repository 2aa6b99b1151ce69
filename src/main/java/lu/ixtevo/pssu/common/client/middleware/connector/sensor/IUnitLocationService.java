package lu.ixtevo.pssu.common.client.middleware.connector.sensor;

import java.util.List;
import java.util.Map;

import lu.ixtevo.pssu.common.client.middleware.provider.TimeRange;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.LocationArchiveItem;
import lu.ixtevo.pssu.common.client.middleware.provider.unit.Unit;

/**
 * Tracks the locations of a set of units and notifies the registered listeners. setUnitIds
 * replaces the whole set each time it is called.
 */
public interface IUnitLocationService {

    /**
     * Sets the unit ids to be tracked. Replaces any previous set of units to be
     * tracked.
     *
     * @param unitIds
     *            Mapping of unitId to Type
     */
    void setUnitIds(Map<String, Unit.Type> unitIds);

    /**
     * Adds the listener to the currently registered ones.
     */
    void addListener(IUnitLocationListener listener);

    /**
     * Removes the given listener.
     */
    void removeListener(IUnitLocationListener listener);

    /**
     * Selects by unit type and time range, not by a single unit.
     */
    List<LocationArchiveItem> fetchLocationArchiveRange(String token, Unit.Type unitType,
            TimeRange timeRange);

}
