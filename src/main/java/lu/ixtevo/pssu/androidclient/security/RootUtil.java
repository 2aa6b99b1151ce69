package lu.ixtevo.pssu.androidclient.security;

import android.os.Build;

import java.io.File;

/**
 * Tells a rooted device: a system built with test keys, or an su binary (or Superuser app) at one of
 * the places where rooting tools put it.
 */
public class RootUtil {

    private static final String[] SU_PATHS = { "/system/app/Superuser.apk", "/system/bin/su", "/system/xbin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/su/bin/su" };

    public static boolean isDeviceRooted() {
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
