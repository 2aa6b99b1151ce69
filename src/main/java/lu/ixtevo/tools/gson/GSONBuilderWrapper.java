package lu.ixtevo.tools.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Central way to configure GSON to be able to initialize gson the desired way.
 * 
 * Currently we have the default date format configured and a custom adapter for
 * byte[] as base64 encoded byte strings.
 * 
 */
public final class GSONBuilderWrapper {

    /**
     * Private constructor to avoid instances of this class.
     */
    private GSONBuilderWrapper() {
        // nothing
    }

    /**
     * This returns a configured GSON parser.
     * 
     * @return the configured Gson instance.
     */
    public static Gson getConfiguredGSONParser() {

        // A new builder is used per call, so each call returns a separate Gson instance.
        GsonBuilder gsonBuilder = new GsonBuilder();
        // date format used for sending and receiving dates
        gsonBuilder.setDateFormat("yyyyMMdd'T'HH:mm:ss'.'SSSZ");

        // The hierarchy adapter makes byte[] fields Base64 strings instead of JSON number arrays.
        gsonBuilder.registerTypeHierarchyAdapter(byte[].class, new ByteArrayToBase64TypeAdapter()).create();

        // Dates use the pattern above with a numeric zone offset from Z, such as +0100. Sender and
        // receiver must use the same pattern.
        return gsonBuilder.create();
    }
}
