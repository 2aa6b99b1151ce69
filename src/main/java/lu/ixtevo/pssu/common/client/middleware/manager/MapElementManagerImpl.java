/*
 * Caches scenes per mission and keeps that cache in step with a map element service: local saves
 * and deletes go to the service first and change the cache only when it answers OK, while scene
 * batches pushed by the service are merged into the cache. Each read or change of a mission's
 * scenes runs inside a lock from LockedExecutor keyed by the mission name. Changes are reported
 * through a MapElementListenerManager, where a null scene means the scene is gone.
 */
package lu.ixtevo.pssu.common.client.middleware.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLException;

import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;
import lu.ixtevo.pssu.common.client.middleware.connector.mapelement.IMapElementService;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.IMapElementListener;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.MapElementUpdateResult;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.Scene;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.SceneId;
import lu.ixtevo.tools.android.AndroidLogger;
import lu.ixtevo.tools.collection.ItemCollectionToMapConverter;
import lu.ixtevo.tools.collection.ItemKeyExtractor;
import lu.ixtevo.tools.datatype.CollectionUtils;
import lu.ixtevo.tools.quality.TypeSafe;
import lu.ixtevo.tools.thread.lock.LockedExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MapElementManagerImpl implements IMapElementManager {

  private static final Logger log = LoggerFactory.getLogger(AndroidLogger.getAndroidLoggerName(MapElementManagerImpl.class));

  /**
   * Keys a scene by its own SceneId; used to turn a pushed scene list into a lookup map.
   */
  private static final ItemKeyExtractor<Scene, SceneId> sceneIdExtractor = new ItemKeyExtractor<Scene, SceneId>() {
    @Override
    public SceneId getKey(Scene item) {
      return item.getSceneId();
    }
  };

  private static final ItemCollectionToMapConverter<SceneId, Scene> sceneCollectionToMapConverter = new ItemCollectionToMapConverter<SceneId, Scene>(sceneIdExtractor);

  /**
   * Set through setMapElementService; saveScene and deleteScene dereference it directly, so it
   * must be set before they are called.
   */
  private IMapElementService mapElementService;

  /**
   * Hands out one lock per mission name; every access to a mission's scene map below goes through
   * it.
   */
  private final LockedExecutor<String> missionLockExecutor = new LockedExecutor<String>();

  /**
   * Mission name to that mission's scene cache; the outer map is concurrent so getSceneIds can
   * walk the mission names while other missions' maps are added or removed.
   */
  private final Map<String, Map<SceneId, Scene>> sceneMapPerMission = new ConcurrentHashMap<String, Map<SceneId, Scene>>();

  private final MapElementListenerManager listenerManager = new MapElementListenerManager();

  @Override
  public synchronized void setMapElementService(IMapElementService mapElementService) {
    if (mapElementService == null) {
      throw new NullPointerException("Parameter must not be null");
    }

    if (this.mapElementService != null) {
      this.mapElementService.removeListener(this);
    }

    this.mapElementService = mapElementService;
    this.mapElementService.addListener(this);
  }

  @Override
  public void addMapElementListener(final IMapElementListener mapElementListener) {
    listenerManager.addMapElementListener(mapElementListener);
  }

  @Override
  public void removeMapElementListener(final IMapElementListener mapElementListener) {
    listenerManager.removeMapElementListener(mapElementListener);
  }

  @Override
  public Set<SceneId> getSceneIds() {
    final Set<SceneId> result = new HashSet<SceneId>();
    // Iteration over a ConcurrentHashMap key set is weakly consistent: missions added or removed
    // during the loop may or may not be visited.
    for (final String missionName: CollectionUtils.emptySetForNull(sceneMapPerMission.keySet())) {
      log.debug(String.format("runInLock %s", missionName));
      missionLockExecutor.runInLock(missionName, new Runnable() {
        
        @Override
        public void run() {
          try {
            log.trace(String.format("Start locked run for mission %s", missionName));
            if (sceneMapPerMission == null) {
              return;
            }

            Map<SceneId, Scene> sceneMap = CollectionUtils.emptyMapForNull(TypeSafe.mapGet(sceneMapPerMission, missionName));

            result.addAll(sceneMap.keySet());
            log.trace(String.format("End locked run, %s scenes in mission %s", sceneMap.size(), missionName));
          } catch (Exception e) {
            log.error("Exception in runInLock: ", e);
          }
        }
      });
    }
    return result;
  }

  @Override
  public Scene getScene(final SceneId id) {
    if (id == null) {
      throw new NullPointerException("invalid null id given");
    }

    // A final list carries the found scene out of the anonymous runnable, which cannot assign a
    // captured local; it holds at most one element.
    final List<Scene> result = new ArrayList<Scene>();
    final String missionName = id.getDomain().getMissionName();

    log.debug(String.format("runInLock %s", missionName));
    missionLockExecutor.runInLock(missionName, new Runnable() {

      @Override
      public void run() {
        try {
          log.trace(String.format("Start locked run for mission %s", missionName));
          if (sceneMapPerMission == null) {
            return;
          }

          Map<SceneId, Scene> sceneMap = CollectionUtils.emptyMapForNull(TypeSafe.mapGet(sceneMapPerMission, missionName));

          log.trace(String.format("Get scene %s in map", id));
          Scene scene = TypeSafe.mapGet(sceneMap, id);
          if (scene != null) {
            result.add(scene);
            log.trace(String.format("End locked run, scene %s found in mission %s", id, missionName));
          } else {
            log.trace(String.format("End locked run, scene %s not found in mission %s", id, missionName));
          }
        } catch (Exception e) {
          log.error("Exception in runInLock: ", e);
        }
      }
    });

    // An empty list, including after a logged exception, means not found.
    return result.size() > 0 ? result.get(0) : null;
  }

  @Override
  public MapElementUpdateResult saveScene(final Scene scene, boolean validateLinkedScenes, boolean validateOrderItems) throws InvalidTokenException, InsufficientCredentialsException, SSLException {
    MapElementUpdateResult result = mapElementService.saveScene(scene, validateLinkedScenes, validateOrderItems);

    // only after successful save, make the element known
    if (result != null && result.getCode() == MapElementUpdateResult.Code.OK) {
      final Scene storedScene = scene.clone();
      // The cache key is rebuilt from the answer: a scene whose local id differs from the returned
      // ref R and domain D is cached under SceneId(R, D).
      final SceneId storedId = new SceneId(result.getRef(), result.getDomain());
      storedScene.setRef(result.getRef());
      storedScene.setDomain(result.getDomain());
      storedScene.setModTime(result.getModTime());

      log.debug(String.format("Scene stored, new mod time %d", storedScene.getModTime()));
      final String missionName = storedId.getDomain().getMissionName();

      missionLockExecutor.runInLock(missionName, new Runnable() {

        @Override
        public void run() {
          try {
            Map<SceneId, Scene> map = getOrCreateSceneMapForMission(missionName);

            if ((scene.getSceneId() != null) && !storedId.equals(scene.getSceneId())) {
              // the stored id differs from the local one; drop the entry under the old id
              map.remove(scene.getSceneId());
            }
            map.put(storedId, storedScene);

            log.debug(String.format("Update event for Scene %s after successfull store", storedId));
            // Listeners are notified while the mission lock is still held, unlike pushed batches,
            // whose events are fired after the lock is released.
            listenerManager.fireSceneUpdate(storedId, storedScene);
          } catch (Exception e) {
            log.error("Exception in runInLock: ", e);
          }
        }
      });
    }
    return result;
  }

  /**
   * Returns the cache map for a mission, creating and registering an empty concurrent map on first
   * use. The get-then-put is not atomic, so callers hold that mission's lock to keep two threads
   * from creating separate maps.
   */
  private Map<SceneId, Scene> getOrCreateSceneMapForMission(String missionName) {
    if (sceneMapPerMission == null) {
      return new HashMap<SceneId, Scene>();
    }

    Map<SceneId, Scene> map = TypeSafe.mapGet(sceneMapPerMission, missionName);
    if (map == null) {
      map = new ConcurrentHashMap<SceneId, Scene>();

      final Map<String, Map<SceneId, Scene>> currentSceneMaps = sceneMapPerMission;
      if (currentSceneMaps != null) {
        TypeSafe.mapPutNotNull(currentSceneMaps, missionName, map);
      }
    }
    return map;
  }

  @Override
  public MapElementUpdateResult deleteScene(final SceneId sceneId, long modTime, boolean force) throws InvalidTokenException, InsufficientCredentialsException, SSLException {
    MapElementUpdateResult result = mapElementService.deleteScene(sceneId, modTime, force);
    if (result.getCode() == MapElementUpdateResult.Code.OK) {
      final String missionName = sceneId.getDomain().getMissionName();
      missionLockExecutor.runInLock(missionName, new Runnable() {

        @Override
        public void run() {
          try {
            if (sceneMapPerMission == null) {
              return;
            }

            Map<SceneId, Scene> sceneMap = TypeSafe.mapGet(sceneMapPerMission, missionName);

            if (sceneMap != null) {
              TypeSafe.mapRemove(sceneMap, sceneId);
              log.debug(String.format("Remove event for Scene %s after succesfull delete", sceneId));
              // Fired whenever the mission has a cache map, even if the scene itself was not in
              // it.
              listenerManager.fireSceneUpdate(sceneId, null);
            }
          } catch (Exception e) {
            log.error("Exception in runInLock: ", e);
          }
        }
      });
    }
    return result;
  }

  @Override
  public void onScenesUpdateForMission(final String missionName, List<Scene> sceneUpdates) {
    log.debug(String.format("Map element mission %s changed, %d updated Scene(s)", missionName, sceneUpdates.size()));

    // Entries still left in updateMap after the first loop are scenes not yet cached.
    final Map<SceneId, Scene> updateMap = sceneCollectionToMapConverter.convertToMap(sceneUpdates);
    final Map<SceneId, Scene> eventsMap = new HashMap<SceneId, Scene>();

    missionLockExecutor.runInLock(missionName, new Runnable() {

      @Override
      public void run() {
        try {
          Map<SceneId, Scene> map = getOrCreateSceneMapForMission(missionName);

          log.debug(String.format("Num of Scene(s) in cache %d before update for mission %s", map.size(), missionName));

          // Example: the cache holds S1 at mod time 5 and S2 at 7, and the batch holds S1 at 5, S2
          // at 8 and a new S3. S1 is replaced silently, S2 is replaced with an event, and S3 is
          // added with an event in the next loop. Cached scenes missing from the batch stay
          // cached.
          for (Map.Entry<SceneId, Scene> sceneEntry : map.entrySet()) {
            SceneId key = sceneEntry.getKey();
            Scene update = updateMap.get(key);

            if (update != null) {
              // An equal mod time means the cached copy already matches, as when saveScene stored
              // it and fired its event; the value is still replaced, but no second event goes out.
              if (!sceneEntry.getValue().getModTime().equals(update.getModTime())) {
                map.put(key, update);
                log.debug(String.format("Update event for Scene %s", key));
                eventsMap.put(key, update);
              } else {
                log.debug(String.format("Event not sent, Scene %s was probably recorded locally and event already sent before", key));
              }
              sceneEntry.setValue(update);
              // Removing handled ids leaves only new scenes for the next loop; updateMap is a
              // separate map, so this does not disturb the iteration over the cache.
              updateMap.remove(key);
            }
          }

          // add new elements to the map
          for (Map.Entry<SceneId, Scene> e : updateMap.entrySet()) {
            map.put(e.getKey(), e.getValue());
            log.debug(String.format("Update event for new Scene %s", e.getKey()));
            eventsMap.put(e.getKey(), e.getValue());
          }
        } catch (Exception e) {
          log.error("Exception in runInLock: ", e);
        }
      }
    });
    
    // Events come from eventsMap after the lock is released; if the merge threw, only the events
    // gathered before the failure are sent.
    for (Map.Entry<SceneId, Scene> e : eventsMap.entrySet()) {
      listenerManager.fireSceneUpdate(e.getKey(), e.getValue());
    }
  }

  /**
   * Drops the whole cache for a mission under its lock, then fires a null update for each scene it
   * held, outside the lock.
   */
  public void onMissionRemoval(final String missionName) {
    log.debug(String.format("Map element mission %s not present anymore", missionName));

    // callInLock returns the removed map wrapped in MissionContent, so the removal events can be
    // fired after the lock is released.
    MissionContent removedScenes = missionLockExecutor.callInLock(missionName, new Callable<MissionContent>() {

      @Override
      public MissionContent call() {
        if (sceneMapPerMission == null) {
          return new MissionContent(new HashMap<SceneId, Scene>());
        }

        Map<SceneId, Scene> map = TypeSafe.mapRemove(sceneMapPerMission, missionName);
        return new MissionContent(map);
      }
    });
    for (Map.Entry<SceneId, Scene> entry : removedScenes.getScenes().entrySet()) {
      listenerManager.fireSceneUpdate(entry.getKey(), null);
    }
  }

  @Override
  public void onMapelementServiceError(ErrorType error) {
    listenerManager.sendCommunicationError(error);
  }

  /**
   * Carries a mission's removed scenes out of the locked callable; the constructor passes the map
   * through emptyMapForNull, which covers a mission that had no cache.
   */
  private static class MissionContent {
    private final Map<SceneId, Scene> scenes;

    public MissionContent(Map<SceneId, Scene> scenes) {
      this.scenes = CollectionUtils.emptyMapForNull(scenes);
    }

    public Map<SceneId, Scene> getScenes() {
      return scenes;
    }
  }

}
