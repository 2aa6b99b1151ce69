/*
 * Builds an OkHttp CertificatePinner from semicolon-separated hostname and pin lists, either read
 * from string resources or passed in directly. A static, process-wide security switch governs both
 * root detection and pinning. The Context overload first returns null on a rooted device while
 * security is on. Otherwise it reads the two resources, turns empty strings into null and
 * delegates to the String overload, which pairs hostnames and pins by index.
 */
package lu.ixtevo.pssu.androidclient.security;

import android.content.Context;
import android.util.Log;

import lu.ixtevo.pssu.androidclient.R;

import okhttp3.CertificatePinner;

public class SecurityUtil {
    private final static String		LOG_TAG						= "SecurityUtil";
    private static boolean			securityEnabled				= true;
    private static boolean		    mustUninstallIfRooted		= false;

    /**
     * Callers must handle a null result, which only happens for a rooted device with security on;
     * a null context or a failing resource lookup instead yields a pinner with no pins.
     */
    public static CertificatePinner getCertificatePinner( Context context ) {
        // Check if the device is rooted
        if (isSecurityEnabled() && RootUtil.isDeviceRooted()) {
            Log.i(LOG_TAG, "Rooted Device detected");
            return null;
        } else if (!isSecurityEnabled()) {
            Log.i(LOG_TAG, "The security is not enabled: neither certificate pinning nor Root detection will be done");
        } else if (!RootUtil.isDeviceRooted()) {
            Log.i(LOG_TAG, "No Rooted Device detected");
        }
        
        String hostname = null;
        String pin = null;
        if (context != null) {
            try {
                hostname = context.getString(R.string.settings_certificate_pinning_hostname);
                pin = context.getString(R.string.settings_certificate_pinning_pin);
                
                if (hostname != null && hostname.length() == 0) {
                    hostname = null;
                }
                if (pin != null && pin.length() == 0) {
                    pin = null;
                }                
            } catch (Exception e) {
                Log.w(LOG_TAG, "Not possible to get the hostname and pin " + e.toString());
            }
        }
        
        return getCertificatePinner(hostname, pin);
    }
    
    public static CertificatePinner getCertificatePinner(String hostnames, String pins) {
        CertificatePinner.Builder builder = new CertificatePinner.Builder();

        // With security off, or either list null or empty, the builder stays empty and an unpinned
        // CertificatePinner is returned.
        if (isSecurityEnabled() && hostnames != null && pins != null && hostnames.length() > 0 && pins.length() > 0) {
            String[] hostnamesArray = hostnames.split(";");
            String[] pinsArray = pins.split(";");
            
            // Entries are matched by position and leftovers on either side are ignored: "a;b;c"
            // with "p1;p2" pins only a with p1 and b with p2.
            for (int i = 0; i < hostnamesArray.length; i++) {
                if (pinsArray.length - 1 >= i) {
                    builder.add(hostnamesArray[i], pinsArray[i]);
                }
            }
        }
        
        return builder.build();       
    }
    
    /**
     * Affects every later call in the process, including whether the root check runs at all.
     */
    public static void setAdditionalSecurityEnabled(boolean enabled) {
        securityEnabled = enabled;
    }
    
    public static boolean isSecurityEnabled() {
        return securityEnabled;
    }

    /**
     * The flag starts false and has no setter in this class.
     */
    public static boolean mustUninstallIfRooted() {
        return mustUninstallIfRooted;
    }        
}
