/*
 * Contract for a sensor service: listeners registered here receive sensor updates, removals and
 * errors, and archive queries return location history for a unit type or probe history for one
 * unit over a time range.
 */
package lu.ixtevo.pssu.common.client.middleware.connector.sensor;

import java.util.List;

import lu.ixtevo.pssu.common.client.middleware.provider.TimeRange;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.LocationArchiveItem;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.ProbeArchiveItem;
import lu.ixtevo.pssu.common.client.middleware.provider.unit.Unit;

public interface ISensorService {
    
    void addListener(ISensorServiceListener listener);

    void removeListener(ISensorServiceListener listener);

    List<LocationArchiveItem> fetchLocationArchiveRange(String token, Unit.Type unitType, TimeRange range);

    List<ProbeArchiveItem> fetchProbeArchiveRange(String token, String unitId, TimeRange range);
}
