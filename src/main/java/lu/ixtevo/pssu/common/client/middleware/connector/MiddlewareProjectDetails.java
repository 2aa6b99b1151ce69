/*
 * Pulls the version and compile date out of a project-details response by plain string search
 * instead of a JSON parser, and splits a version into its numeric codes. parseProjectDetails(...)
 * runs both field parsers over the same response text.
 */
package lu.ixtevo.pssu.common.client.middleware.connector;

import java.util.ArrayList;
import java.util.List;

public class MiddlewareProjectDetails {

    private static final String TAG_VERSION = "\"version\":\"";
    /**
     * Each value ends at the first `",` after its tag; the compile date may instead end at its
     * closing quote when it is the last field.
     */
    private static final String TAG_END = "\",";
    private static final String TAG_COMPILE_DATE = "\"compileDate\":\"";

    final String version;
    final String compileDate;

    public MiddlewareProjectDetails(String version, String compileDate) {
        this.version = version;
        this.compileDate = compileDate;
    }

    public String getVersion() {
        return version;
    }

    //ver ABCD =>      89.02.17.XX
    public List<String> getVersionABCD() {
        return parseVersionCodes(version);
    }

    /**
     * Example: "89.02.17-3" gives [89, 02, 17, 3] and "89.02.17" gives [89, 02, 17]; parts after a
     * second dash or a fourth dot are dropped, and fewer than three dot-separated parts throws
     * ArrayIndexOutOfBoundsException.
     */
    public static List<String> parseVersionCodes(String version) {
        String[] split = version.split("\\.");
        List<String> codes = new ArrayList<>();
        codes.add(split[0]);
        codes.add(split[1]);
        // the third number may be followed by a "-" suffix
        if(split[2].contains("-")){
            String[] split2 = split[2].split("-");
            codes.add(split2[0]);
            codes.add(split2[1]);
        }else{
            codes.add(split[2]);
        }
        return codes;
    }

    public String getCompileDate() {
        return compileDate;
    }

    public static MiddlewareProjectDetails parseProjectDetails(String response) {
        return new MiddlewareProjectDetails(parseVersion(response), parseCompileDate(response));
    }

    public static String parseVersion(final String str) {
        // Example: for {"version":"89.02.17","compileDate":"x"} the start lands just after the
        // opening quote of the value and the end at the following ", giving 89.02.17.
        final int idxStart = str.indexOf(TAG_VERSION) + TAG_VERSION.length();
        return str.substring(idxStart, str.indexOf(TAG_END, idxStart));
    }

    public static String parseCompileDate(final String str) {
        final int idxStart = str.indexOf(TAG_COMPILE_DATE) + TAG_COMPILE_DATE.length();
        int idxEnd = str.indexOf(TAG_END, idxStart);
        if (idxEnd < 0) {
            idxEnd = str.indexOf('"', idxStart);
        }
        return str.substring(idxStart, idxEnd);
    }



}
