/*
 * Unit of any caller-given type whose id gets the prefix "vehicle_", so "42" becomes "vehicle_42".
 */
package lu.ixtevo.pssu.common.client.middleware.provider.unit;

import java.util.Set;

public class VehicleUnit extends Unit {

    static final String VEHICLE_CN_PREFIX = "vehicle_";


    public VehicleUnit(final String id, final Unit.Type type, final String name,
            final Set<String> subDeviceIds) {
        super(id, VEHICLE_CN_PREFIX, type, name, subDeviceIds);
    }

}
