package lu.ixtevo.pssu.common.geo;

import java.util.Set;

import lu.ixtevo.pssu.common.enums.LocationStatus;
import lu.ixtevo.pssu.common.enums.Severity;

/**
 * A zone that sorts a point into safe, unsafe or neutral. It also says which devices and missions
 * it applies to.
 */
public interface GeoFence {

    String getHtmlString();

    LocationStatus getLocationStatus();

    Set<String> getMissionIds();

    String getName();

    Severity getSeverity();

    /**
     * Whether the point belongs to neither the safe nor the unsafe part of this zone.
     * @throws UnsupportedOperationException for implementation where this does not make sense, i.e. use isInSafeZone() and isInUnsafeZone() instead
     */
    boolean isInNeutralZone(ILocationValue pointToTest);

    boolean isInSafeZone(ILocationValue pointToTest);

    boolean isInUnsafeZone(ILocationValue pointToTest);
    
    /**
     * Simple "inclusion test" on the zone, i.e. does not differentiate safe and unsafe zones.
     * @throws UnsupportedOperationException for implementation where this does not make sense, i.e. use isInSafeZone() and isInUnsafeZone() instead
     */
	boolean isInside(ILocationValue pointToTest);
    
    boolean isMemberOfMission(String mission);
    
    boolean isNeutralLocation();
    
    boolean isSafeLocation();
    
    boolean isUnsafeLocation();
    
    /**
     * True only when this fence applies to both the given device and the given mission.
     */
    boolean mustBeEvaluated(String deviceId, String mission);
}
