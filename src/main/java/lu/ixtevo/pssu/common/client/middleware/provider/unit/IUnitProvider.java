/*
 * Contract for a source of units keyed by id. It offers lookups of a unit, of its name and of the
 * full id set, a check for location history and location archive queries over a time range. It
 * also adds and removes IUnitListener observers.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.unit;

import java.util.List;
import java.util.Set;

import lu.ixtevo.pssu.common.client.middleware.provider.TimeRange;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.LocationArchiveItem;

public interface IUnitProvider {

    void addUnitListener(IUnitListener listener);

    List<LocationArchiveItem> getLocationArchiveRange(String id, Unit.Type type, TimeRange range);

    String getNameByUnitId(String cn);

    Unit getUnit(String cn);

    Set<String> getUnitIds();

    boolean hasLocationHistory(String id);

    void removeUnitListener(IUnitListener listener);
}
