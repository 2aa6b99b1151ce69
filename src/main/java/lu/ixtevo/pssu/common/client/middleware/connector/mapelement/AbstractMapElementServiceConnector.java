package lu.ixtevo.pssu.common.client.middleware.connector.mapelement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLException;

import lu.ixtevo.pssu.common.client.middleware.connector.AbstractSecuredPeriodicConnector;
import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;
import lu.ixtevo.pssu.common.client.middleware.connector.mapelement.interfaces.IMapElementServiceInterface;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.MapElementMissionUpdates;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.MapElementUpdateResult;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.Scene;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.SceneId;
import lu.ixtevo.tools.android.AndroidLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract base connector implementation for fetching mission details and their element
 * from the model server via {@link IMapElementServiceInterface} 
 *
 */
public abstract class AbstractMapElementServiceConnector extends AbstractSecuredPeriodicConnector implements IMapElementService {

  /**
   * Android logger
   */
  private static final Logger log = LoggerFactory.getLogger(AndroidLogger.getAndroidLoggerName(AbstractMapElementServiceConnector.class));

  /**
   * Threadsafe implementation of the list of listeners
   */
  protected List<IMapElementServiceListener> listenersList = new CopyOnWriteArrayList<IMapElementServiceListener>();

  /**
   * Map from mission id to last modification time (milliseconds since epoch)
   */
  protected final Map<String, Long> cachedMissionLastModTimeMap = new HashMap<String, Long>();

  /**
   * Map element service interface
   */
  protected IMapElementServiceInterface mapElementServiceInterface;
  

  /**
   * Main constructor
   * @param connectTimeoutSeconds Connect timeout in seconds
   * @param requestTimeoutSeconds Request processing timeout in seconds
   * @param mapElementServiceInterface Map element service interface
   * @param serviceName Name assigned to the service when sent to the device
   */
  public AbstractMapElementServiceConnector(final int connectTimeoutSeconds,
                                            final int requestTimeoutSeconds,
                                            final IMapElementServiceInterface mapElementServiceInterface,
                                            final String serviceName) {
    // The timeouts go only to the superclass here; subclasses report their own values through
    // getConnectTimeoutSeconds and getRequestTimeoutSeconds, which need not match these arguments.
    super(connectTimeoutSeconds, requestTimeoutSeconds, serviceName);
    this.mapElementServiceInterface = mapElementServiceInterface;
  }


  /**
   * Sets the map element service interface
   * @param mapElementServiceInterface Map element service interface, must not be {@code null}
   */
  public void setMapElementServiceInterface(final IMapElementServiceInterface mapElementServiceInterface) {
    // The constructor accepts a null interface, so this setter is the only place that rejects null
    // up front.
    if(mapElementServiceInterface == null) {
      throw new IllegalArgumentException("Invalid null Mape Element Service Interface given");
    }
    this.mapElementServiceInterface = mapElementServiceInterface;
  }


  @Override
  public void addListener(final IMapElementServiceListener listener) {
    // Duplicates are not filtered; a listener added twice is notified twice, and remove drops only
    // one occurrence.
    listenersList.add(listener);
  }


  @Override
  public void removeListener(final IMapElementServiceListener listener) {
    listenersList.remove(listener);
  }

  
  @Override
  protected void init() {
    // Fails fast at init when the interface was never set, rather than at the first poll or save.
    if(mapElementServiceInterface == null) {
      throw new IllegalStateException("Map Element Service Interface not configured");
    }
    // The interface is initialised before onInit so subclass configuration runs against a ready
    // interface.
    mapElementServiceInterface.init();
    onInit();
  }


  /**
   * Method called after initialisation, childs can perform configuration
   */
  protected abstract void onInit();


  /**
   * Returns the connect timeout in seconds
   * @return Connect timeout in seconds
   */
  protected abstract int getConnectTimeoutSeconds();


  /**
   * Returns the request timeout in seconds
   * @return Request timeout in seconds
   */
  protected abstract int getRequestTimeoutSeconds();


  /**
   * Method used by the periodic task to fetch mission details.<br>
   * After successful call, the listeners will receive the new data, using
   * {@link IMapElementServiceListener#onScenesUpdateForMission(String, java.util.List)}.<br>
   * In case of error, the listeners are notifed throught {@link IMapElementServiceListener#onMapelementServiceError(ErrorType)}.
   * @see IMapElementServiceListener
   */
  public void refreshMissions() {
    if(log.isDebugEnabled()) {
      log.debug("refreshMissions");
    }

    try {
      final String token = MiddlewareServicesLoginProvider.getInstance().getToken();
      final String currentMissionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();
      // No entry yet for this mission gives null, which asks the service for updates without a
      // lower time bound. HashMap also accepts a null mission id as a key.
      final Long lastModTime = cachedMissionLastModTimeMap.get(currentMissionId);
      // Get scene updates
      MapElementMissionUpdates missionDetailsUpdatesByMissions = mapElementServiceInterface.getMissionDetailsUpdatesByMissions(token, currentMissionId, lastModTime);
      // The cached mod time is left unchanged, so the next poll asks again from the same point.
      if (missionDetailsUpdatesByMissions == null) {
    	  log.warn("No mission updates retrieved, unknown error");
          sendError(ErrorType.UNDEFINED);
        } else {
          // Notify listeners and update cached mission list
          sendScenesUpdatesForMission(missionDetailsUpdatesByMissions.getMissionName(), missionDetailsUpdatesByMissions.getUpdatedScenes());
          // Stored only after every listener has been notified. If a listener throws, the generic
          // catch reports UNDEFINED, the time is not advanced, and the same scenes are delivered
          // again on the next poll.
          cachedMissionLastModTimeMap.put(currentMissionId, missionDetailsUpdatesByMissions.getModTime());
          log.info(String.format("Refreshed map element service data for mission %s, %s scene update", currentMissionId, missionDetailsUpdatesByMissions.getUpdatedScenes().size()));
        }
    }catch(final InvalidTokenException e) {
      log.warn("InvalidTokenException in refreshMissions" + e, e);
      sendError(ErrorType.INVALID_TOKEN);
    }catch(final InsufficientCredentialsException e) {
      log.warn("InsufficientCredentialsException in refreshMissions: " + e, e);
      sendError(ErrorType.INSUFFICIENT_CREDENTIALS);
    }catch(final Exception e) {
      log.warn("Exception in refreshMissions: " + e, e);
      sendError(ErrorType.UNDEFINED);
    }
  }


  /**
   * Notifies the listeners of mission scene updates retrieved from model server
   * @param missionName Name of the mission for which the scenes has been updated
   * @param updatedScenes List of new scenes for the mission
   */
  private void sendScenesUpdatesForMission(final String missionName, final List<Scene> updatedScenes) {
    // The field is protected and not final, so a subclass may replace it; this guard tolerates
    // null.
    if(listenersList != null) {
      // CopyOnWriteArrayList iterates over a snapshot, so listeners added or removed during
      // dispatch do not affect this loop and cannot cause ConcurrentModificationException.
      for(final IMapElementServiceListener listener : listenersList) {
        listener.onScenesUpdateForMission(missionName, updatedScenes);
      }
    }
  }


  /**
   * Notifies the listeners of errors
   * @param errorType Type of error
   */
  private void sendError(final ErrorType errorType) {
    log.info(String.format("sendError %s to listeners ", errorType));
    if(listenersList != null) {
      for(final IMapElementServiceListener listener : listenersList) {
        listener.onMapelementServiceError(errorType);
      }
    }
  }


  @Override
  public MapElementUpdateResult saveScene(final Scene scene, final boolean keepOldScene, final boolean pushUpdates) throws InvalidTokenException, InsufficientCredentialsException, SSLException {
    // Unlike refreshMissions, failures here are thrown to the caller and never reported to
    // listeners.
    final String token = MiddlewareServicesLoginProvider.getInstance().getToken();
    return mapElementServiceInterface.saveScene(scene, keepOldScene, pushUpdates, token);
  }


  @Override
  public MapElementUpdateResult deleteScene(final SceneId sceneId, final long modTime, final boolean pushUpdates) throws InvalidTokenException, InsufficientCredentialsException, SSLException {
    final String token = MiddlewareServicesLoginProvider.getInstance().getToken();
    return mapElementServiceInterface.deleteScene(sceneId, modTime, pushUpdates, token);
  }

}
