/*
 * Keeps an in-memory registry of units keyed by id, fed by callbacks from a directory service
 * (metadata updates and removals) and a unit location service (location updates), and passes
 * changes to registered listeners through a UnitListenerManager. Whenever the set of known ids
 * changes, the full id-to-type map is sent back to the location service so that it tracks the same
 * units. Compound reads and writes on the map synchronize on the map itself. Each service reaches
 * this instance only after it is attached through its setter. Location archive requests are served
 * from each unit's cache, fetching only the missing time spans.
 */
package lu.ixtevo.pssu.common.client.middleware.manager;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;
import lu.ixtevo.pssu.common.client.middleware.connector.directory.IDirectoryService;
import lu.ixtevo.pssu.common.client.middleware.connector.sensor.IUnitLocationService;
import lu.ixtevo.pssu.common.client.middleware.provider.ArchiveCache;
import lu.ixtevo.pssu.common.client.middleware.provider.TimeRange;
import lu.ixtevo.pssu.common.client.middleware.provider.devicemeta.DeviceMeta;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.LocationArchiveItem;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.LocationData;
import lu.ixtevo.pssu.common.client.middleware.provider.threshold.ProbeType;
import lu.ixtevo.pssu.common.client.middleware.provider.unit.IUnitListener;
import lu.ixtevo.pssu.common.client.middleware.provider.unit.Unit;
import lu.ixtevo.tools.android.AndroidLogger;
import lu.ixtevo.tools.datatype.CollectionUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link IUnitManager} to manage {@link Unit}s.
 * 
 */
public class UnitManagerImpl implements IUnitManager {

	private static final Logger log = LoggerFactory.getLogger(AndroidLogger.getAndroidLoggerName(UnitManagerImpl.class));

	private IDirectoryService directoryService;

	private IUnitLocationService unitLocationService;
	
	/**
	 * A concurrent map, but every check-then-act sequence also synchronizes on this instance, so
	 * code touching several entries must take the same lock.
	 */
	private final Map<String, Unit> unitMap = new ConcurrentHashMap<String, Unit>();
	
	private final UnitListenerManager unitListenerManager = new UnitListenerManager();
	

	public UnitManagerImpl() {
		log.info("Create " + this);
	}
	
	@Override
	public void addUnitListener(IUnitListener unitListener) {
		unitListenerManager.addUnitListener(unitListener);
	}

	@Override
	public void removeUnitListener(IUnitListener unitListener) {
		unitListenerManager.removeUnitListener(unitListener);
	}

	@Override
	public Set<String> getUnitIds() {
		Set<String> unitIds = new HashSet<String>();
		// Ids are copied into a new set under the lock, so callers get a snapshot that later
		// updates do not change.
		synchronized (unitMap) {
			for (Unit unit : unitMap.values()) {
				unitIds.add(unit.getId());
			}
			return unitIds;
		}
	}
	

	@Override
	public Unit getUnit(String unitId) {
		synchronized (unitMap) {
			Unit unit = unitMap.get(unitId);
			if (unit != null) {
				return unit;
			}
			return null;
		}
	}

	@Override
	public void setDirectoryService(IDirectoryService directoryService) {
		// A null argument is rejected before any state changes; a replaced service loses this
		// listener first, so callbacks come only from the current one.
		if (directoryService == null) {
			throw new NullPointerException("Parameter must not be null");
		}
		if (this.directoryService != null) {
			this.directoryService.removeListener(UnitManagerImpl.this);
		}
		this.directoryService = directoryService;
		this.directoryService.addListener(UnitManagerImpl.this);
	}

	@Override
	public void setUnitLocationService(IUnitLocationService unitLocationService) {
		// Same replacement order as setDirectoryService, applied to location callbacks.
		if (unitLocationService == null) {
			throw new NullPointerException("Parameter must not be null");
		}
		if (this.unitLocationService != null) {
			this.unitLocationService.removeListener(UnitManagerImpl.this);
		}
		this.unitLocationService = unitLocationService;
		this.unitLocationService.addListener(UnitManagerImpl.this);
	}

	
	@Override
	public void onUnitsUpdated(Map<String, Unit> unitUpdates) {
		if (log.isDebugEnabled()) {
			log.debug(String.format("Got updates for %d unit(s)", unitUpdates.size()));
		}
		
		for (Unit unit : unitUpdates.values()) {
			String unitId = unit.getId();
			boolean updateUnitMap;
			synchronized (unitMap) {
				// For an id not yet stored, the location service gets the current ids plus the new
				// one before the unit is inserted; e.g. stored {a:T1} and incoming b of type T2
				// sends {a:T1, b:T2}. This step is skipped while no location service is attached.
				if (unitMap.get(unitId) == null && unitLocationService != null) {
					//New unit found, update unitIds in unitLocationService
					Map<String, Unit.Type> unitIdToTypeMap = getUnitIdTypeMapFromUnitMap(unitMap.values());
					unitIdToTypeMap.put(unitId, unit.getType());
					unitLocationService.setUnitIds(unitIdToTypeMap);
				}
				// A unit is stored and announced only if its id is new or the stored unit reports
				// isModificationTimeOlderThan for the incoming one; otherwise the update is
				// dropped without notice.
				if (unitMap.get(unitId) == null || unitMap.get(unitId).isModificationTimeOlderThan(unit)) {
					unitMap.put(unitId, unit);
					updateUnitMap = true;
				} else {
					updateUnitMap = false;
				}
			}
			// Listeners are called after the lock is released.
			if (updateUnitMap) {
				this.unitListenerManager.fireUnitUpdate(unitId, unit, IUnitListener.UpdateType.METADATA);
			}
		}
	}


	@Override
	public void onUnitsRemoved(List<String> unitIdList) {
		if (log.isDebugEnabled()) {
			log.debug(String.format("Received info about %d removed unit(s)", unitIdList.size()));
		}
		
		for (String unitId : unitIdList) {
			boolean removed = true;
			synchronized (unitMap) {
				// An unknown id is logged and not announced, but the id map is still sent to the
				// location service.
				if (unitMap.remove(unitId) == null) {
					removed = false;
					log.warn(String.format("Failed removing unit '%s' from unit manager, not found", unitId));
				}
				if (unitLocationService != null) {
					unitLocationService.setUnitIds(getUnitIdTypeMapFromUnitMap(unitMap.values()));
				}
			}
			if (removed) {
				this.unitListenerManager.fireUnitUpdate(unitId, null, IUnitListener.UpdateType.UNIT_REMOVED);
			}
		}
	}

	/**
	 * Builds a new map on each call, so the location service receives a snapshot that later
	 * changes to unitMap do not alter.
	 */
	private static Map<String, Unit.Type> getUnitIdTypeMapFromUnitMap(Collection<Unit> units) {
		Map<String, Unit.Type> unitMap = new HashMap<String, Unit.Type>();
		for (Unit unit : units) {
			unitMap.put(unit.getId(), unit.getType());
		}
		return unitMap;
	}

	@Override
	public String getNameByUnitId(String unitId) {
		// Goes through getUnit, so an unknown id yields null rather than an exception.
		Unit unit = getUnit(unitId);
		if (unit == null) {
			return null;
		}
		return unit.getName();
	}

	@Override
	public void onDirectorySerivceError(ErrorType errorType) {
		// Errors from both services are forwarded the same way, told apart only by errorType.
		unitListenerManager.sendCommunicationError(errorType);
	}

	
	@Override
	public void onSensorServiceError(ErrorType errorType) {
		unitListenerManager.sendCommunicationError(errorType);
	}
	
	
	@Override 
	public void onUnitLocationUpdate(Map<String, LocationData> unitLocationUpdates) {
		if(log.isDebugEnabled()){
			log.debug(String.format("Got updates for %d unit(s)", unitLocationUpdates.size()));
		}

		// Ids without a stored unit are ignored. For known ones, the location is set on the shared
		// Unit object and LOCATION listeners run while the map lock is held.
		for (String unitId : unitLocationUpdates.keySet()) {
			synchronized (unitMap) {
				Unit u = unitMap.get(unitId);
				if(u != null){
					u.setLocationData(unitLocationUpdates.get(unitId));
					log.trace(String.format("Unit location %s updated on unitMap, new map size: %s", unitId, unitMap.size()));
					this.unitListenerManager.fireUnitUpdate(unitId, u, IUnitListener.UpdateType.LOCATION);
				} 
			}
		}		
	}
	
	public LocationData getLocationData(String unitId){
		// A null id returns null without logging; an unknown id logs a warning and returns null.
		if(unitId != null){
			synchronized (unitMap) {
				final Unit unit = unitMap.get(unitId);
				if(unit != null){
					return unit.getLocationData();
				} else {
					log.warn(String.format("Invalid request for location data of '%s', unknown unit", unitId));
				}
			}			
		}
		return null;
	}


	/**
	 * True only when location data and its archive summary both exist and the summary count is
	 * above zero; the location data is read once under the map lock.
	 */
	@Override
	public boolean hasLocationHistory(String unitId) {
		boolean ret = false;
		if(unitId == null){
			return ret;
		}
		
		//if no locationData exists return false
		final LocationData locationData = getLocationData(unitId);
		if(locationData == null){
			return ret;
		}
		
		//if no locationArchiveSummary received by now return false
		if(locationData.getArchiveSummary()==null){
			return ret;
		}
		
		//if locationArchiveSummary count for this unit is greater than 0, return true 
		if(locationData.getArchiveSummary().getCount()>0){
			ret = true;
		}
		
		return ret;
	}
	
	
	@Override
	public List<LocationArchiveItem> getLocationArchiveRange(String unitId, Unit.Type unitType, TimeRange timeRange) {
		ArchiveCache<LocationArchiveItem> cache;
		List<TimeRange> missingRanges;
		// The cache and its missing spans are read under the lock. An unknown unit or one without
		// a cache returns null, which is distinct from an empty result.
		synchronized (unitMap) {
			final Unit unit = unitMap.get(unitId);
			if(unit == null){
				log.warn(String.format("Invalid request for location archive of '%s', unknown unit", unitId));
				return null;
			}
			cache = unit.getLocationArchiveCache();
			if(cache == null){
				log.warn(String.format("Invalid request for location archive of '%s', no archive available", unitId));
				return null;
			}
			missingRanges = cache.getMissingCacheRange(timeRange);
		}
		
		// Fetches run without the lock so service calls do not block other map users. Each result,
		// with null turned into an empty list, is added under the lock together with the span it
		// was fetched for. Example: a cache holding items at 20 and 60 and a request for 10..80
		// fetches 10..20 and 60..80.
		for (TimeRange range : missingRanges) {
			List<LocationArchiveItem> archiveItems = CollectionUtils.emptyListForNull(unitLocationService.fetchLocationArchiveRange(unitId, unitType, range));
			
			synchronized (unitMap) {
				cache.addItemsToCache(archiveItems, range);
			}
		}
		// The final read uses the original request and returns cached items whose time lies within
		// it, including the ones just fetched.
		synchronized (unitMap) {
			return cache.getCacheRange(timeRange);
		}
	}
	
	
	@Override
	public void onDeviceMetaRemoved(List<String> deviceMetaNames) {
		//Not handled by the unit manager
	}

	
	@Override
	public void onDeviceMetaUpdated(Map<String, DeviceMeta> deviceMetaUpdates) {
		//Not handled by the unit manager
	}

	
	@Override
	public void onLocalisationMappingUpdate(Map<String, String> mapping) {
		//Not handled by the unit manager
	}

	
	@Override
	public void onThresholdsUpdate(List<ProbeType> probeTypes) {
		//Not handled by the unit manager
	}
}
