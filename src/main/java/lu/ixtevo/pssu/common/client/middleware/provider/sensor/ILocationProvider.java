package lu.ixtevo.pssu.common.client.middleware.provider.sensor;

import java.util.List;
import java.util.Set;

import lu.ixtevo.pssu.common.client.middleware.provider.TimeRange;

/**
 * Implemented by modules that provide location data.
 */
public interface ILocationProvider {

    // --------------------------------------------------------------------------------------------//
    // ---------------------------               IDs                ---------------------------------//
    // --------------------------------------------------------------------------------------------//

    Set<String> getLocationDeviceIds();

    // --------------------------------------------------------------------------------------------//
    // ---------------------------            Archive               ---------------------------------//
    // --------------------------------------------------------------------------------------------//

    LocationData getLocationData(String deviceId);

    /**
     * @param deviceId
     *            ID of the device for which the archive is requested
     * @param timeRange
     *            Time range
     * @return List of archived location elements.
     */
    List<LocationArchiveItem> getLocationArchiveRange(String deviceId, TimeRange timeRange);

    /**
     * Checks if location history is available.
     * 
     * @param deviceId
     * @return true if there is a history, false if not
     */
    boolean hasLocationHistory(String deviceId);

    // --------------------------------------------------------------------------------------------//
    // --------------------------- Add and remove location listeners ----------------------------- //
    // --------------------------------------------------------------------------------------------//

    void addLocationListener(ILocationListener locationListener);

    /**
     * Counterpart of addLocationListener. Pass the same listener instance to stop its
     * onLocationUpdate and onCommunicationError callbacks. Each LocationData handed to
     * onLocationUpdate always has a non-null archive summary, but that summary may still hold no
     * latest item.
     */
    void removeLocationListener(ILocationListener locationListener);
}
