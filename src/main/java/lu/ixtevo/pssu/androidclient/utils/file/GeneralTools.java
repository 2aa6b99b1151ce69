package lu.ixtevo.pssu.androidclient.utils.file;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;

public class GeneralTools {

    private static final String LOG_TAG = "GeneralTools";

    /**
     * Checks if the app was installed from an app store
     */
    public static boolean installedFromMarket(Context context) {
        // 0-Initialize
        boolean bOk = false;

        // Any Exception after bOk was set returns the value reached so far.
        try {
            // Use a weak_reference to memorize the app context
            final WeakReference<Context> wr_context = new WeakReference<Context>(context);
            // The parameter still holds the context, so get() returns it. A null context returns
            // false through the check below.
            Context lo_contex = wr_context.get();

            if (lo_contex == null) {
                return false;
            }

            // 1-Get name of application that started the app installer intent (e.g. com.android.vending for Google Play Store)
            String ls_installer;
            try {
                // Any Throwable while querying the installer counts as not installed from a
                // market.
                ls_installer = lo_contex.getPackageManager().getInstallerPackageName(lo_contex.getPackageName());
            }
            catch (Throwable t) {
                return false;
            }
            // null or empty means the app was installed directly on the device not using an actual market
            if (TextUtils.isEmpty(ls_installer)) {
                return false;
            }

            // 2-Installed through some installer application
            bOk = true;

            // 3-app installed through the new Android package installer: Nougat 7.0 and above
            try {
                // From API 24 on, the two system package installer names mean a manual install and
                // return false. "adb" is checked only when this branch does not apply.
                if (Build.VERSION.SDK_INT >= 24
                        && (TextUtils.equals(ls_installer, "com.google.android.packageinstaller") // Default Google Package installer
                        || TextUtils.equals(ls_installer, "com.android.packageinstaller")))
                { // Default Android package installer possible name
                    bOk = false;
                }
                else {
                    // stop a possible installation from ADB
                    if (TextUtils.equals(ls_installer, "adb")) {
                        bOk = false;
                    }
                }
            }
            catch (Throwable t) {
                // A failure in this check keeps the positive result.
                return true;
            }

        }
        catch (Exception t) {
            Log.e(LOG_TAG, String.format("Exception on installedFromMarket: %s", Log.getStackTraceString(t)));
        }

        return bOk;
    }

    public static boolean runingInEmulator() {
        // Only models whose name contains this exact text count as an emulator; other emulator
        // images return false.
        return Build.MODEL.contains("Android SDK built for x86");
    }
}
