/*
 * Keeps a map of cameras keyed by device id, filled by a camera service that calls back
 * onCamerasUpdated and onCamerasRemoved, and answers picture and video queries from it. Updates
 * are merged into the stored Camera objects in place. Picture or video listeners are then notified
 * outside the map lock. Picture archive ranges are served from each camera's archive cache, and
 * only the missing sub-ranges are fetched from the service. Any call that finds a range missing
 * from the cache therefore needs a service set through setCameraService first.
 */
package lu.ixtevo.pssu.common.client.middleware.manager;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import lu.ixtevo.pssu.common.client.middleware.connector.camera.CameraService;
import lu.ixtevo.pssu.common.client.middleware.provider.ArchiveCache;
import lu.ixtevo.pssu.common.client.middleware.provider.ArchiveSummary;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.TimeRange;
import lu.ixtevo.pssu.common.client.middleware.provider.camera.Camera;
import lu.ixtevo.pssu.common.client.middleware.provider.camera.IPictureListener;
import lu.ixtevo.pssu.common.client.middleware.provider.camera.IVideoListener;
import lu.ixtevo.pssu.common.client.middleware.provider.camera.PictureArchiveItem;
import lu.ixtevo.pssu.common.client.middleware.provider.camera.PictureData;
import lu.ixtevo.pssu.common.client.middleware.provider.camera.VideoArchiveItem;
import lu.ixtevo.pssu.common.client.middleware.provider.camera.VideoData;
import lu.ixtevo.tools.android.AndroidLogger;
import lu.ixtevo.tools.datatype.CollectionUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link IPictureManager}
 */
public class CameraManagerImpl implements IPictureManager, IVideoManager {
    private static final Logger log = LoggerFactory.getLogger(AndroidLogger.getAndroidLoggerName(CameraManagerImpl.class));

    /**
     * Replaced only through setCameraService, which first detaches this manager from the previous
     * service.
     */
    private CameraService cameraService;
    /**
     * Although concurrent, the map is also locked on itself for every compound step
     * (get-then-modify, iteration, cache access), so those steps cannot interleave.
     */
    private final Map<String, Camera> cameraMap = new ConcurrentHashMap<>();
    private final PictureListenerManager pictureListenerManager = new PictureListenerManager();
    private final VideoListenerManager videoListenerManager = new VideoListenerManager();

    /**
     * Rejects null, clears the listener on any previous service so it stops calling back here,
     * then registers this manager as the new service's listener. The method is synchronized on the
     * instance, so two concurrent swaps cannot both keep a listener.
     */
    @Override
    public synchronized void setCameraService(CameraService cameraService) {
        if (cameraService == null) {
            throw new NullPointerException("Parameter must not be null");
        }
        if (this.cameraService != null) {
            this.cameraService.setListener(null);
        }
        this.cameraService = cameraService;
        this.cameraService.setListener(this);
    }

    @Override
    public void addPictureListener(IPictureListener listener) {
        pictureListenerManager.addPictureListener(listener);
    }

    @Override
    public void removePictureListener(IPictureListener listener) {
        pictureListenerManager.removePictureListener(listener);
    }

    @Override
    public Set<String> getPictureDeviceIds() {
        // Builds a fresh set under the lock, so the caller gets a snapshot that later updates will
        // not change; the set is empty when no camera has picture data.
        Set<String> deviceIds = new HashSet<>();
        synchronized (cameraMap) {
            for (Camera camera : cameraMap.values()) {
                if (camera.hasPictureData()) {
                    deviceIds.add(camera.getDeviceId());
                }
            }
        }
        return deviceIds;
    }

    @Override
    public PictureData getPictureData(String deviceId) {
        // Returns null for an unknown device id.
        synchronized (cameraMap) {
            Camera camera = cameraMap.get(deviceId);
            if (camera != null) {
                return camera.getPictureData();
            }
        }
        return null;
    }

    @Override
    public boolean hasPictureHistory(String deviceId) {
        // False when the device is unknown, has no picture data, has no archive summary, or its
        // summary counts zero items.
        PictureData data = getPictureData(deviceId);
        if (data == null) {
            return false;
        }
        ArchiveSummary<PictureArchiveItem> archive = data.getArchiveSummary();
        return archive != null && archive.getCount() > 0;
    }

    @Override
    public List<PictureArchiveItem> getPictureArchiveRange(String deviceId, TimeRange range) {
        // The mission id is read once, before locking, and every fetch in this call uses it.
        String missionName = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();
        ArchiveCache<PictureArchiveItem> cache;
        List<TimeRange> rangesToFetch;

        // Lookup and missing-range calculation happen under the lock; an unknown device or a
        // camera without archive cache yields null rather than an empty list.
        synchronized (cameraMap) {
            Camera camera = cameraMap.get(deviceId);
            if (camera == null) {
                log.warn(String.format("Invalid request for picture archive of '%s', unknown device", deviceId));
                return null;
            }
            cache = camera.getPictureArchiveCache();
            if (cache == null) {
                log.warn(String.format("Invalid request for picture archive of '%s', no archive available", deviceId));
                return null;
            }
            rangesToFetch = cache.getMissingCacheRange(range);
        }

        // Each missing range is fetched from the service without holding the lock, so readers are
        // not blocked during the call. The null result is turned into an empty list and stored
        // with its range under the lock.
        for (TimeRange r : rangesToFetch) {
            List<PictureArchiveItem> items = CollectionUtils.emptyListForNull(
                    cameraService.fetchPictureArchiveRange(deviceId, missionName, r));
            synchronized (cameraMap) {
                cache.addItemsToCache(items, r);
            }
        }
        // The final answer for the whole requested range is read from the cache, covering both
        // previously cached and freshly fetched items.
        synchronized (cameraMap) {
            return cache.getCacheRange(range);
        }
    }

    @Override
    public void addVideoListener(IVideoListener listener) {
        videoListenerManager.addVideoListener(listener);
    }

    @Override
    public void removeVideoListener(IVideoListener listener) {
        videoListenerManager.removeVideoListener(listener);
    }

    @Override
    public Set<String> getVideoDeviceIds() {
        // Same snapshot approach as getPictureDeviceIds, filtered on video data instead.
        Set<String> deviceIds = new HashSet<>();
        synchronized (cameraMap) {
            for (Camera camera : cameraMap.values()) {
                if (camera.hasVideoData()) {
                    deviceIds.add(camera.getDeviceId());
                }
            }
        }
        return deviceIds;
    }

    @Override
    public VideoData getVideoData(String deviceId) {
        // Returns null for an unknown device id.
        synchronized (cameraMap) {
            Camera camera = cameraMap.get(deviceId);
            if (camera != null) {
                return camera.getVideoData();
            }
        }
        return null;
    }

    @Override
    public boolean hasVideoHistory(String deviceId) {
        // False when the device is unknown, has no video data, no archive summary, or a zero
        // count.
        VideoData data = getVideoData(deviceId);
        if (data == null) {
            return false;
        }
        ArchiveSummary<VideoArchiveItem> archive = data.getArchiveSummary();
        return archive != null && archive.getCount() > 0;
    }

    /**
     * A new device id stores the incoming Camera itself and counts as a change only if it carries
     * data. For a known id, mod time, picture and video data are copied into the stored object,
     * and a change is flagged if either the old or the new object has data, so losing data is
     * reported too. Example: stored camera has pictures, incoming has none, so pictureChanged is
     * true.
     */
    @Override
    public void onCamerasUpdated(Map<String, Camera> cameras) {
        if (log.isDebugEnabled()) {
            log.debug(String.format("Got updates for %d camera(s)", cameras.size()));
        }
        for (Camera camera : cameras.values()) {
            boolean pictureChanged, videoChanged;
            String deviceId = camera.getDeviceId();
            synchronized (cameraMap) {
                Camera internalCamera = cameraMap.get(camera.getDeviceId());
                if (internalCamera == null) {
                    pictureChanged = camera.hasPictureData();
                    videoChanged = camera.hasVideoData();
                    cameraMap.put(camera.getDeviceId(), camera);
                } else {
                    internalCamera.setModTime(camera.getModTime());
                    pictureChanged = internalCamera.hasPictureData() || camera.hasPictureData();
                    internalCamera.setPictureData(camera.getPictureData()); // note: composite updated in-place in internal map
                    videoChanged = internalCamera.hasVideoData() || camera.hasVideoData();
                    internalCamera.setVideoData(camera.getVideoData()); // note: composite updated in-place in internal map
                }
            }
            // Listeners are called after the lock is released and receive the incoming camera's
            // data, not the stored object.
            if (pictureChanged) {
                pictureListenerManager.firePictureUpdate(deviceId, camera.getPictureData());
            }
            if (videoChanged) {
                videoListenerManager.fireVideoUpdate(deviceId, camera.getVideoData());
            }
        }
    }

    @Override
    public void onCamerasRemoved(List<String> deviceIds) {
        if (log.isDebugEnabled()) {
            log.debug(String.format("Received info about %d removed camera(s)", deviceIds.size()));
        }
        for (String deviceId : deviceIds) {
            boolean pictureChanged, videoChanged;
            synchronized (cameraMap) {
                Camera existingCamera = cameraMap.remove(deviceId);
                if (existingCamera == null) {
                    log.warn(String.format("Failed removing camera '%s' from camera manager, not found", deviceId));
                    pictureChanged = false;
                    videoChanged = false;
                } else {
                    pictureChanged = existingCamera.hasPictureData();
                    videoChanged = existingCamera.hasVideoData();
                }
            }
            if (pictureChanged) {
                pictureListenerManager.firePictureUpdate(deviceId, null);
            }
            if (videoChanged) {
                videoListenerManager.fireVideoUpdate(deviceId, null);
            }
        }
    }

}
