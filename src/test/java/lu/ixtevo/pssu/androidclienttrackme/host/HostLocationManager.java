package lu.ixtevo.pssu.androidclienttrackme.host;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The host's part: Android blocks the GpsStatus listener API only for apps that target Android 11 (API 30) or
 * newer, and this app targets 28, so a device accepts BaseActivity's listener. Robolectric's location manager
 * refuses it (and its removal) on SDK 35 whatever the app targets; this shadow accepts both as the device does.
 */
@Implements(LocationManager.class)
public class HostLocationManager extends ShadowLocationManager {

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
    }
}
