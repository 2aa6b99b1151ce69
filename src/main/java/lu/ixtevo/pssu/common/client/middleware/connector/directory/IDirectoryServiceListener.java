package lu.ixtevo.pssu.common.client.middleware.connector.directory;

import java.util.List;
import java.util.Map;

import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;
import lu.ixtevo.pssu.common.client.middleware.provider.devicemeta.DeviceMeta;
import lu.ixtevo.pssu.common.client.middleware.provider.threshold.ProbeType;
import lu.ixtevo.pssu.common.client.middleware.provider.unit.Unit;

/** {@link IDirectoryServiceListener} is a listener for {@link IDirectoryService}. */
public interface IDirectoryServiceListener {

    /**
     * This method is called by the Directory Service when units are updated.
     * 
     * @param units
     *            : units to update. The implementation will process the received unit if needed.
     */
    public void onUnitsUpdated(Map<String, Unit> units);

    /**
     * This method is called by the Directory Service when units are removed.
     * 
     * @param unitIds
     *            : unit Id to remove from local list. The implementation will process the received unit Id if needed.
     */
    public void onUnitsRemoved(List<String> unitIds);

    /**
     * This method is called by the Directory Service when device metadata are updated.
     * 
     * @param deviceMetas
     *            : device Metas to update. The implementation will process the received device Metas if needed.
     */
    public void onDeviceMetaUpdated(Map<String, DeviceMeta> deviceMetas);

    /**
     * This method is called by the Directory Service when device metadata are removed.
     * 
     * @param deviceMetaIds
     *            : device Meta Id to remove from local list. The implementation will process the received device Meta Id if needed.
     */
    public void onDeviceMetaRemoved(List<String> deviceMetaIds);

    /**
     * This method is called by the Directory Service when thresholds are updated.
     * 
     * @param thresholdsOfSensors
     *            : The implementation will process the received thresholds list if needed.
     */
    public void onThresholdsUpdate(List<ProbeType> thresholdsOfSensors);

    /**
     * This method is called by the Directory Service when localisation mapping are updated.
     * 
     * @param mapCodeToResources
     *            : localisation mapping path code to resources. The implementation will process the received map if needed.
     */
    @Deprecated
    public void onLocalisationMappingUpdate(Map<String, String> mapCodeToResources);

    /**
     * This method is called by the Directory Service when an error occurs.
     * 
     * @param errorType
     */
    public void onDirectorySerivceError(ErrorType errorType);
}
