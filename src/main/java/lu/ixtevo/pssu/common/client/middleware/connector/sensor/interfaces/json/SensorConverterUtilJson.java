/*
 * Static helpers that turn sensor service DTOs into client-side values: a location range into a
 * list of archive items, and a set of device statuses into either an id-to-modification-time map
 * or a plain id list. Location values go through one shared ItemListConverter wrapping the nested
 * LocationConverter, and only its backward direction is used.
 */
package lu.ixtevo.pssu.common.client.middleware.connector.sensor.interfaces.json;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lu.ixtevo.pssu.common.client.middleware.provider.GeoLocation2D;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.LocationArchiveItem;
import lu.ixtevo.pssu.sensorservice.dto.AllDTODeviceStatus;
import lu.ixtevo.pssu.sensorservice.dto.DTODeviceStatus;
import lu.ixtevo.pssu.sensorservice.dto.DTOLocationRange;
import lu.ixtevo.pssu.sensorservice.dto.DTOLocationValue;
import lu.ixtevo.tools.android.AndroidLogger;
import lu.ixtevo.tools.collection.ItemConverter;
import lu.ixtevo.tools.collection.ItemListConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SensorConverterUtilJson {

    private final static Logger log = LoggerFactory.getLogger(AndroidLogger.getAndroidLoggerName(SensorConverterUtilJson.class));

    /**
     * LocationConverter has no fields, so one instance is shared by all calls.
     */
    private static final LocationConverter locConverter          = new LocationConverter();
    private static final ItemListConverter<LocationArchiveItem, DTOLocationValue> locListConverter   = new ItemListConverter<LocationArchiveItem, DTOLocationValue>(
                                                                                                        locConverter);


    public static List<LocationArchiveItem> convertDTOLocationRangeToLocationArchiveItems(DTOLocationRange loc) {
        // Each DTOLocationValue in the range becomes one LocationArchiveItem through
        // LocationConverter.convertBackward.
        return locListConverter.convertBackward(loc.getValues());
    }

    public static Map<String, Long> convertDTODeviceStatusesToKnownStatus(AllDTODeviceStatus statuses) {
        Map<String, Long> knownStatus = new HashMap<String, Long>();
        for (DTODeviceStatus status : statuses.getDeviceStatus()) {
            // A device id seen twice keeps the later entry's modification time, since put
            // overwrites the earlier one.
            knownStatus.put(status.getDeviceId(), status.getModTime());
        }
        return knownStatus;
    }

    public static List<String> convertDTODeviceStatusesToDeviceIds(AllDTODeviceStatus statuses) {
        List<String> deviceIds = new LinkedList<String>();
        for (DTODeviceStatus status : statuses.getDeviceStatus()) {
            // Unlike the map above, duplicate ids stay in the list and the server order is kept.
            deviceIds.add(status.getDeviceId());
        }
        return deviceIds;
    }

    private static final class LocationConverter implements ItemConverter<LocationArchiveItem, DTOLocationValue> {

        @Override
        public LocationArchiveItem convertBackward(DTOLocationValue from) {
            // Latitude and longitude are combined into a GeoLocation2D; time, altitude, heading
            // and speed are copied across unchanged.
            return new LocationArchiveItem(from.getTime(), new GeoLocation2D(from.getLat(), from.getLng()),
                    from.getAltitude(), from.getHeading(), from.getSpeed());
        }

        @Override
        public DTOLocationValue convertForward(LocationArchiveItem from) {
            return null;
        }

    }
}
