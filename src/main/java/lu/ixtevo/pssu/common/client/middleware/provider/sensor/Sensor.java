package lu.ixtevo.pssu.common.client.middleware.provider.sensor;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lu.ixtevo.pssu.common.client.middleware.provider.ArchiveCache;
import lu.ixtevo.pssu.common.client.middleware.provider.TimeRange;
import lu.ixtevo.tools.datatype.CollectionUtils;

/**
 * Contains all up to date information relative to one sensor. This incorporates the sensor's position information as well as the probe readings.
 */
public class Sensor {

    private final String deviceId;

    /**
     * Modification time for sensor entry (i.e. entry with this id).
     */
    private Date modTime;

    /**
     * Contains name of the sensor. May be null if none is defined.
     */
    private String name;
    
    /**
     * Null if the sensor has no location data.
     */
    private LocationData locationData;
    
    private ArchiveCache<LocationArchiveItem> locationArchiveCache;

    /**
     * Maps probe id to its latest data. updateProbeDataMap keeps this map's keys in step with
     * probeArchiveCacheMap.
     */
    private Map<String, ProbeData> probeDataMap = new HashMap<>();

    private Map<String, ArchiveCache<ProbeArchiveItem>> probeArchiveCacheMap = new HashMap<>();
    
    /**
     * A sensor must carry location data, probe data or both. A null probe map counts as empty.
     */
    public Sensor(String deviceId, Date modTime, LocationData locationData, Map<String, ProbeData> probeDataMap) {
        if (deviceId == null || modTime == null) {
            throw new IllegalArgumentException("Invalid null id or modTime");
        }
        if (locationData == null && CollectionUtils.isNullOrEmpty(probeDataMap)) {
			throw new IllegalArgumentException("Invalid parameters, at least one of location or probe data must be available");
		}
        this.deviceId = deviceId;
        this.modTime = modTime;
        // Goes through the setter and the update method so that the location cache and one cache
        // per probe id are built from the given time ranges.
        setLocationData(locationData);
        updateProbeDataMap(CollectionUtils.emptyMapForNull(probeDataMap));
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Date getModTime() {
        return modTime;
    }

    public void setModTime(Date modTime) {
        this.modTime = modTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean hasLocationData() {
        return locationData != null;
    }

    public LocationData getLocationData() {
        return locationData;
    }

    /**
     * Keeps the archive cache in step with the data. Null drops the cache. Otherwise an existing
     * cache is reused with its available range moved to the new summary's range, and is not
     * replaced.
     */
    public void setLocationData(LocationData locationData) {
        if (locationData == null) {
            locationArchiveCache = null;
        } else {
            TimeRange locArchTR = locationData.getArchiveSummary().getTimeRange();
            if (locationArchiveCache == null) {
                locationArchiveCache = new ArchiveCache<LocationArchiveItem>(locArchTR);
            } else {
                locationArchiveCache.setAvailableRange(locArchTR);
            }
        }
        this.locationData = locationData;
    }
    
    public ArchiveCache<LocationArchiveItem> getLocationArchiveCache() {
        return locationArchiveCache;
    }

    public boolean hasProbeData() {
        return !probeDataMap.isEmpty();
    }

    public Map<String, ProbeData> getProbeDataMap() {
        return probeDataMap;
    }

    /**
     * Replaces current map content by provided one.
     * Empty map if no change (old and new were both empty); null is not a valid argument.
     * Map containing all elements initially present in the old map and null data if no longer available.
     * Map containing elements present in the new map
     * 
     * @param newProbeDataMap
     * @return map of the changes
     */
    public Map<String, ProbeData> updateProbeDataMap(Map<String, ProbeData> newProbeDataMap) {
        // Example: with old keys {a, b} and new keys {b, c}, the diff is {a=null, b=new b, c=new
        // c}, and probeDataMap becomes {b, c}.
        Map<String, ProbeData> diffMap;
        if (probeDataMap.isEmpty() && newProbeDataMap.isEmpty()) {
            // Immutable, so callers must not write into the returned map.
            diffMap = Collections.emptyMap();
        } else {
            diffMap = new HashMap<String, ProbeData>();
            // Remove obsolete entries and track them
            Iterator<String> keys = probeDataMap.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!newProbeDataMap.containsKey(key)) {
                    // Iterator.remove avoids the ConcurrentModificationException that removing
                    // through the map during iteration would cause. A dropped probe also loses its
                    // archive cache and is reported with a null value.
                    keys.remove();
                    probeArchiveCacheMap.remove(key);
                    diffMap.put(key, null);
                }
            }
            // Insert the new content
            for (Map.Entry<String, ProbeData> entry : newProbeDataMap.entrySet()) {
                String key = entry.getKey();
                ProbeData probeData = entry.getValue();
                // A null ProbeData value throws NullPointerException here.
                TimeRange timeRangeNew = probeData.getArchiveSummary().getTimeRange();

                probeDataMap.put(key, probeData);

                // An existing cache is reused with its range updated, so only new probe ids get a
                // fresh cache.
                if (probeArchiveCacheMap.containsKey(key)) {
                    probeArchiveCacheMap.get(key).setAvailableRange(timeRangeNew);
                } else {
                    probeArchiveCacheMap.put(key, new ArchiveCache<ProbeArchiveItem>(timeRangeNew));
                }
                // Every entry of the new map is reported, even when its data is unchanged.
                diffMap.put(key, probeData);
            }
        }
        return diffMap;
    }
    
    public ArchiveCache<ProbeArchiveItem> getProbeArchiveCache(String key) {
        // Null for a probe id that is not in probeDataMap.
        return probeArchiveCacheMap.get(key);
    }
}
