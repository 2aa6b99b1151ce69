package lu.ixtevo.pssu.common.client.middleware.connector.directory;

import static java.lang.String.format;
import static lu.ixtevo.tools.android.AndroidLogger.getAndroidLoggerName;
import static lu.ixtevo.tools.android.AndroidLogger.getStackTraceString;
import static lu.ixtevo.tools.datatype.CollectionUtils.isNullOrEmpty;
import static org.slf4j.LoggerFactory.getLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import lu.ixtevo.pssu.common.client.middleware.connector.AbstractSecuredPeriodicConnector;
import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;
import lu.ixtevo.pssu.common.client.middleware.connector.directory.interfaces.IDirectoryServiceInterface;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.devicemeta.DeviceMeta;
import lu.ixtevo.pssu.common.client.middleware.provider.threshold.ProbeType;
import lu.ixtevo.pssu.common.client.middleware.provider.unit.Unit;

import org.slf4j.Logger;

/**
 * Keeps local caches of units and device metas and compares each fetched set against them.
 * Listeners get removals first, then additions and newer entries. The listener list is
 * copy-on-write, so listeners can be added or removed while a notification loop is running.
 */
public abstract class AbstractDirectoryServiceConnector extends AbstractSecuredPeriodicConnector implements IDirectoryService {

    private static final Logger log = getLogger(getAndroidLoggerName(AbstractDirectoryServiceConnector.class));

    private IDirectoryServiceInterface directoryServiceInterface;

    /** list of listeners (called when data is updated) */
    protected List<IDirectoryServiceListener> listenersList = new CopyOnWriteArrayList<>();

    /** units map containing all the units */
    protected Map<String, Unit> unitMap = new HashMap<>();

    /** deviceMetas map containing all the deviceMetas */
    protected Map<String, DeviceMeta> deviceMetaMap = new HashMap<>();

    /**
     * Both timeouts go only to the superclass. Subclasses report their own values through
     * getConnectTimeoutSeconds and getRequestTimeoutSeconds.
     */
    public AbstractDirectoryServiceConnector(int connectTimeoutSeconds, int requestTimeoutSeconds, IDirectoryServiceInterface directoryServices, String threadName) {
        super(connectTimeoutSeconds, requestTimeoutSeconds, threadName);
        directoryServiceInterface = directoryServices;
    }

    /**
     * This constructor leaves the directory interface null, so setDirectoryServiceInterface must
     * be called before init, or init throws IllegalStateException.
     */
    public AbstractDirectoryServiceConnector(String threadName) {
        super(threadName);
    }

    /**
     * Null is rejected, so once an interface is set it cannot be cleared again.
     */
    public void setDirectoryServiceInterface(IDirectoryServiceInterface directoryServiceInterface) {
        if (directoryServiceInterface == null) {
            throw new IllegalArgumentException("Invalid null Directory Service Interface given");
        }

        this.directoryServiceInterface = directoryServiceInterface;
    }

    @Override
    public void addListener(IDirectoryServiceListener listener) {
        listenersList.add(listener);
    }

    @Override
    public void removeListener(IDirectoryServiceListener listener) {
        listenersList.remove(listener);
    }

    @Override
    protected void init() {
        // Checked here so that onInit and every later refresh can rely on a configured interface.
        if (directoryServiceInterface == null) {
            throw new IllegalStateException("Directory Service Interface not configured");
        }

        onInit();
    }

    protected abstract void onInit();

    /**
     * Process units ID to remove : removed unit will be sent to listener (onUnitRemoved method) and removed from unitMap
     * 
     * @param unitsIdToRemove
     *            : ID of units to remove
     */
    protected void processUnitsToRemove(List<String> unitsIdToRemove) {

        // Any exception, including one thrown by a listener, is logged and not rethrown. A
        // listener that throws stops the later listeners from being notified.
        try {
            if (isNullOrEmpty(unitsIdToRemove)) {
                return;
            }

            // remove units from local map
            for (String id : unitsIdToRemove) {
                unitMap.remove(id);
            }

            // notify listeners
            for (IDirectoryServiceListener listener : listenersList) {
                if (log.isDebugEnabled()) {
                    log.debug(format("Send removed unit list to listener"));
                }
                // Every listener receives the same list instance.
                listener.onUnitsRemoved(unitsIdToRemove);
            }

            if (log.isDebugEnabled()) {
                log.debug(format("Removed %d outdated units from local cache", unitsIdToRemove.size()));
            }
        } catch (Exception e) {
            log.warn("Exception in processUnitsToRemove: " + getStackTraceString(e), e);
        }
    }

    /**
     * Process units to update : updated unit will be sent to listener (onUnitUpdated method)
     * 
     * @param unitsToUpdate
     *            : unit to send to listener (but listener may call filter) Update the unit in unitMap
     */
    protected void processUnitsToUpdate(List<Unit> unitsToUpdate) {

        // Exceptions are only logged here, so refreshUnitsData still sends no error when a
        // listener fails on updates.
        try {
            if (isNullOrEmpty(unitsToUpdate)) {
                return;
            }

            // fill map of received units
            Map<String, Unit> units = new HashMap<>();

            // update units in local list
            for (Unit u : unitsToUpdate) {
                // With duplicate ids the later unit replaces the earlier one. The logged count
                // still uses the list size, so 3 units with 2 distinct ids log 3.
                units.put(u.getId(), u);
                unitMap.put(u.getId(), u);
            }

            // notify listeners
            for (IDirectoryServiceListener listener : listenersList) {
                if (log.isDebugEnabled()) {
                    log.debug(format("Send %s updates to listener", units.size()));
                }
                listener.onUnitsUpdated(units);
            }
            if (log.isDebugEnabled()) {
                log.debug(format("Updated %d changed units", unitsToUpdate.size()));
            }

        } catch (Exception e) {
            log.warn("Exception in processUnitsToUpdate: " + getStackTraceString(e), e);
        }
    }

    /**
     * The received set is treated as complete: any cached id missing from it is removed. Example:
     * cache {A, B}, received {B newer, C} gives 1 added, 1 updated, 1 removed and 0 unchanged.
     */
    protected void refreshUnitsData(Set<Unit> newUnits) {

        try {
            if (log.isDebugEnabled()) {
                log.debug("refreshUnitsData");
            }

            List<Unit> unitsToUpdate = new ArrayList<>();

            // initial list of unit to remove : all unit id of unitMap (will be removed from this list
            // if unit is received)
            List<String> unitsIdToRemove = new ArrayList<>(unitMap.keySet());

            if (log.isDebugEnabled()) {
                log.debug(format("New set of %d units", newUnits.size()));
            }

            int addedUnits = 0, updatedUnits = 0, removedUnits, unchangedUnits = 0;

            // update units to send to listener based on time info
            Iterator<Unit> iterator = newUnits.iterator();
            while (iterator.hasNext()) {
                // getModTime() is read for every received unit, new ones included. A null there
                // jumps to the catch before any removal, so the cache stays unchanged and
                // UNDEFINED is sent.
                Unit u = iterator.next();

                String unitId = u.getId();

                // unit found in unitMap => do not removed it
                unitsIdToRemove.remove(unitId);

                // get unit modification time
                long newModTime = u.getModTime().getTime();

                // A unit whose id is not cached is forwarded whatever its modification time.
                if (!unitMap.containsKey(unitId)) { // new unit => add it
                    unitsToUpdate.add(u);
                    addedUnits++;
                } else { // unit exists, check last mod time
                    // Only a strictly later time counts as newer. A unit with an equal time is
                    // reported as unchanged and is not forwarded.
                    if (unitMap.get(unitId).getModTime().getTime() < newModTime) { // received unit is newer to send
                        // it in listener
                        unitsToUpdate.add(u);
                        updatedUnits++;
                    } else {
                        unchangedUnits++;
                    }
                }
            }

            // Removals are processed before updates, so an id is never both removed and updated in
            // one refresh.
            removedUnits = unitsIdToRemove.size();

            // process units to remove from local unitMap
            processUnitsToRemove(unitsIdToRemove);

            // update list
            if (!unitsToUpdate.isEmpty()) {
                // process units to update : send it to listener
                processUnitsToUpdate(unitsToUpdate);
            }

            log.info(format("Refreshed unit data, units added/updated/removed: %d/%d/%d, %d unchanged", addedUnits, updatedUnits, removedUnits, unchangedUnits));

        } catch (Exception e) {
            log.warn("Exception in refreshUnitsData: " + getStackTraceString(e), e);
            // Only failures in this method itself reach this point. Both process methods catch
            // their own exceptions.
            sendError(ErrorType.UNDEFINED);
        }
    }

    /**
     * All three fetches complete before any cache changes. A token or credential failure in any of
     * them therefore leaves every cache untouched. Any other exception propagates to the caller.
     */
    protected void refreshData() {
        if (log.isDebugEnabled()) {
            log.debug("refreshData");
        }
        try {
            String token = MiddlewareServicesLoginProvider.getInstance().getToken();
            String missionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();

            Set<Unit> units = this.directoryServiceInterface.fetchUnits(token, missionId);
            Set<DeviceMeta> deviceMetas = this.directoryServiceInterface.fetchDevicesMeta();
            List<ProbeType> probeTypes = this.directoryServiceInterface.fetchProbeTypes();
            // A null result skips that refresh and keeps the previous cache. It is not treated as
            // empty, which would remove every entry. An empty list is still forwarded.
            if (probeTypes != null) {
                refreshProbeTypes(probeTypes);
            }

            // The order is probe types, then units, then device metas. Each step catches its own
            // errors, so a failure in one does not stop the next.
            if (units != null) {
                refreshUnitsData(units);
            }
            if (deviceMetas != null) {
                refreshDeviceMetasData(deviceMetas);
            }

        } catch (InvalidTokenException e) {
            sendError(ErrorType.INVALID_TOKEN);
        } catch (InsufficientCredentialsException e) {
            sendError(ErrorType.INSUFFICIENT_CREDENTIALS);
        }
    }

    /**
     * Process deviceMetas ID to remove : removed deviceMeta will be sent to listener (onDeviceMetaRemoved method) and removed from deviceMetaMap
     * 
     * @param deviceMetasIdToRemove
     *            : ID of deviceMetas to remove
     */
    protected void processDeviceMetasToRemove(List<String> deviceMetasIdToRemove) {

        // Unlike the unit variant, this method has no try/catch. An exception, including one from
        // a listener, propagates to refreshDeviceMetasData, which reports UNDEFINED.
        if (isNullOrEmpty(deviceMetasIdToRemove)) {
            return;
        }

        // remove deviceMetas from local map
        for (String id : deviceMetasIdToRemove) {
            deviceMetaMap.remove(id);
        }

        // notify listeners
        for (IDirectoryServiceListener listener : listenersList) {
            listener.onDeviceMetaRemoved(deviceMetasIdToRemove);
        }

        if (log.isDebugEnabled()) {
            log.debug(format("Removed %d outdated device metas from local cache", deviceMetasIdToRemove.size()));
        }
    }

    /**
     * Process deviceMetas to update : updated deviceMeta will be sent to listener (onDeviceMetaUpdated method)
     * 
     * @param deviceMetasToUpdate
     *            : deviceMetas to send to listener. Update the deviceMeta in deviceMetaMap
     */
    protected void processDeviceMetasToUpdate(List<DeviceMeta> deviceMetasToUpdate) {

        if (isNullOrEmpty(deviceMetasToUpdate)) {
            return;
        }

        // fill map of received deviceMetas
        Map<String, DeviceMeta> deviceMetas = new HashMap<>();

        // update deviceMetas in local map
        for (DeviceMeta u : deviceMetasToUpdate) {
            // Entries are keyed by device id, not by a unit id. With duplicates, the later entry
            // wins.
            deviceMetas.put(u.getDeviceId(), u);
            deviceMetaMap.put(u.getDeviceId(), u);
        }

        // notify listeners
        for (IDirectoryServiceListener listener : listenersList) {
            listener.onDeviceMetaUpdated(deviceMetas);
        }
        if (log.isDebugEnabled()) {
            log.debug(format("Updated %d changed sensor devices", deviceMetasToUpdate.size()));
        }
    }

    /**
     * Same comparison as refreshUnitsData, keyed by getDeviceId(). A strictly later mod time
     * counts as an update, and a null mod time sends UNDEFINED without changing the cache.
     */
    private void refreshDeviceMetasData(Set<DeviceMeta> newDeviceMetas) {

        try {
            if (log.isDebugEnabled()) {
                log.debug("refreshDeviceMetasData");
            }

            List<DeviceMeta> deviceMetasToUpdate = new ArrayList<>();

            // initial list of deviceMetas to remove : all ids of deviceMetaMap (will be removed from this list if deviceMeta is received)
            List<String> deviceMetaIdToRemove = new ArrayList<>(deviceMetaMap.keySet());

            if (log.isDebugEnabled()) {
                log.debug(format("New set of %d deviceMetas", newDeviceMetas.size()));
            }

            int addedDeviceMetas = 0, updatedDeviceMetas = 0, unchangedDeviceMetas = 0, removedDeviceMetas;

            // update deviceMetas to send to listener based on time info
            Iterator<DeviceMeta> iterator = newDeviceMetas.iterator();
            while (iterator.hasNext()) {
                DeviceMeta u = iterator.next();

                String deviceMetaID = u.getDeviceId();

                // deviceMeta found in deviceMetaMap => do not removed it
                deviceMetaIdToRemove.remove(deviceMetaID);

                // get device modification time
                long newModTime = u.getModTime().getTime();

                if (!deviceMetaMap.containsKey(deviceMetaID)) { // new deviceMeta => add it
                    deviceMetasToUpdate.add(u);
                    addedDeviceMetas++;
                } else { // deviceMeta exists, check last mod time
                    if (deviceMetaMap.get(deviceMetaID).getModTime().getTime() < newModTime) { // received deviceMetas is newer to send it in listener
                        deviceMetasToUpdate.add(u);
                        updatedDeviceMetas++;
                    } else {
                        unchangedDeviceMetas++;
                    }
                }
            }

            removedDeviceMetas = deviceMetaIdToRemove.size();

            // process deviceMetas to remove from local deviceMetaMap
            processDeviceMetasToRemove(deviceMetaIdToRemove);

            // update list
            if (!deviceMetasToUpdate.isEmpty()) {
                // process deviceMetas to update : send it to listener
                processDeviceMetasToUpdate(deviceMetasToUpdate);
            }

            log.info(format("Refreshed deviceMeta data, deviceMetas added/updated/removed: %d/%d/%d, %d unchanged", addedDeviceMetas, updatedDeviceMetas, removedDeviceMetas, unchangedDeviceMetas));

        } catch (Exception e) {
            log.warn("Exception in refreshDeviceMetasData: " + getStackTraceString(e), e);
            sendError(ErrorType.UNDEFINED);
        }
    }

    /**
     * Probe types are not compared with earlier ones. Every refresh forwards the full list to
     * every listener.
     */
    private void refreshProbeTypes(List<ProbeType> probeTypes) {
        try {
            for (IDirectoryServiceListener listener : listenersList) {
                listener.onThresholdsUpdate(probeTypes);
            }
        } catch (Exception e) {
            log.warn("Exception in refreshProbeTypes: " + getStackTraceString(e), e);
        }
    }

    protected void sendError(ErrorType errorType) {
        log.info(format("sendError %s to listeners ", errorType));
        // listenersList is protected and not final, so a subclass may have set it to null.
        if (listenersList == null) {
            return;
        }
        for (IDirectoryServiceListener l : listenersList) {
            // A listener that throws here stops the loop, and the exception escapes sendError,
            // including from the catch blocks that call it.
            l.onDirectorySerivceError(errorType);
        }
    }

    protected abstract int getConnectTimeoutSeconds();

    protected abstract int getRequestTimeoutSeconds();

    @Override
    protected Runnable getPeriodicTask() {
        // No periodic work at this level. Polling subclasses override this method.
        return null;
    }
}
