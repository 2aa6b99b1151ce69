package lu.ixtevo.pssu.common.client.middleware.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lu.ixtevo.pssu.common.client.middleware.provider.camera.IVideoListener;
import lu.ixtevo.pssu.common.client.middleware.provider.camera.VideoData;

/**
 * Component to manage and notify video listeners.
 *
 */
public class VideoListenerManager {

	/**
	 * Copy-on-write lets listeners be added or removed, even from inside a callback, while
	 * fireVideoUpdate walks a snapshot.
	 */
	private List<IVideoListener> listeners = new CopyOnWriteArrayList<IVideoListener>();
	
	/**
	 * Add listener which will be called whenever a video (live-stream) update is received
	 */
	public void addVideoListener(IVideoListener videoListener) {
		listeners.add(videoListener);
	}
	
	/**
	 * Remove previously registered video listener.
	 */
	public void removeVideoListener(IVideoListener videoListener) {
		listeners.remove(videoListener);
	}
	

	/**
	 * Package-private, so only this package can fire updates. Listeners are called in registration
	 * order on the caller's thread; an exception from one skips the rest.
	 */
	void fireVideoUpdate(String unitId, VideoData imageData) {
		for (IVideoListener l : listeners) {
			l.onVideoUpdate(unitId, imageData);
		}
	}
}
