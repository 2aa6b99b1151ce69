/*
 * Builds absolute paths for the app's temporary upload folders, map element folders and small
 * state files. Each path is the application directory on external storage plus a fixed relative
 * path. Paths are recomputed on every call and nothing is created on disk. It also holds public
 * name prefixes, extensions and a date pattern.
 */
package lu.ixtevo.pssu.androidclient.common;

import android.content.Context;
import android.os.Environment;

import lu.ixtevo.pssu.common.enums.resourcetype.EventTypeEnum;

public class Settings {

	private final static String DIR_RELATIVE_PATH_TMP_PIC_TO_UPLOAD = "tmp/waiting-upload-pics";
	private final static String DIR_RELATIVE_PATH_TMP_SENSOR_SAMPLES_TO_UPLOAD = "tmp/waiting-upload-sensor-samples";
	private final static String DIR_RELATIVE_PATH_TMP_VID_TO_UPLOAD = "tmp/waiting-upload-vids";
	private final static String DIR_RELATIVE_PATH_TMP_TRACE = "tmp/trace";
    /**
     * Unlike the tmp directories above, this and the two map element paths end with "/", so a file
     * name can be appended without adding a separator.
     */
    private final static String DIR_RELATIVE_PATH_GPX_LOC_TO_UPLOAD = "tmp/gpx/";
    private final static String DIR_RELATIVE_PATH_MAPELEMENTS_LIBRARIES = "mapelements-libraries/";
    private final static String DIR_RELATIVE_PATH_MAPELEMENTS_POI = "mapelements-poi/";

    /**
     * Public so other classes can build file names; only the folder and file paths below are used
     * inside this class.
     */
    public final static String FILE_NAME_PREFIX_GPX_LOC_TO_UPLOAD = "loc_trace";
	private final static String FILE_PATH_TMP_PROPERTIES = "tmp/tmp.properties";
    private final static String FILE_PATH_TMP_MISSIONS_NAMES_LIST = "tmp/last_missions_names.txt";
    private final static String FILE_PATH_TMP_CONNECTION_PROFILES = "tmp/connection_profiles.txt";
    private final static String DIR_RELATIVE_PATH_TMP_EVENT_TO_UPLOAD = "tmp/waiting-upload-events";

    private final Context context;

    public final static String FILE_NAME_PREFIX_SENSOR_SAMPLE_TO_UPLOAD = "sensor_sample";

	public final static String FILE_EXTENSION_SENSOR_SAMPLE = ".txt";
	public final static String FILE_EXTENSION_GPX = ".gpx";

    /**
     * In SimpleDateFormat, "kk" is the hour of day counted 1 to 24, not 0 to 23.
     */
    public final static String DATE_FORMAT_DEFAULT = "dd/MM/yy kk:mm:ss";

    /**
	 * Instantiates a new settings
	 * parameters.
	 *
	 */
	public Settings(Context ctx)  {
        this.context = ctx;
	}

    /**
     * Returns application directory (in externalFilesDir)
     *
     * @return the application directory
     */
	public String getApplicationDirectory ()  {
		// The result ends with "/", so the relative constants are appended with no extra
		// separator. For package "p", this gives ".../Android/data/p/files/tmp/trace" for the
		// trace folder.
		return (Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getApplicationContext().getPackageName() + "/files/");
	}

    public String getTmpPicToUploadDirAbsolutePath ()  {
		return getApplicationDirectory() + DIR_RELATIVE_PATH_TMP_PIC_TO_UPLOAD;
	}

    public String getTmpVidToUploadDirAbsolutePath ()  {
		return getApplicationDirectory() + DIR_RELATIVE_PATH_TMP_VID_TO_UPLOAD;
	}

    public String getTraceTmpDirAbsolutePath ()  {
		return getApplicationDirectory() + DIR_RELATIVE_PATH_TMP_TRACE;
	}
    
    public String getGpxLocToUploadDirAbsolutePath ()  {
    	return getApplicationDirectory() + DIR_RELATIVE_PATH_GPX_LOC_TO_UPLOAD;
	}

    public String getMapelementsLibrariesDirAbsolutePath ()  {
        return getApplicationDirectory() + DIR_RELATIVE_PATH_MAPELEMENTS_LIBRARIES;
    }

    public String getMapelementsPoiDirAbsolutePath ()  {
        return getApplicationDirectory() + DIR_RELATIVE_PATH_MAPELEMENTS_POI;
    }

    public String getTmpEventToUploadDirAbsolutePath (EventTypeEnum type)  {
        // Adds the enum constant's name as a subfolder, giving "<app
        // dir>tmp/waiting-upload-events/" followed by the name, so each event type has its own
        // folder.
        return getTmpEventToUploadDirAbsolutePath() + "/" + type.name();
    }

    public String getTmpEventToUploadDirAbsolutePath ()  {
        return getApplicationDirectory() + DIR_RELATIVE_PATH_TMP_EVENT_TO_UPLOAD;
    }

	public String getTmpPropertiesFileAbsolutePath ()  {
		return getApplicationDirectory() + FILE_PATH_TMP_PROPERTIES;
	}

    public String getTmpMissionsNamesListFileAbsolutePath ()  {
        return getApplicationDirectory() + FILE_PATH_TMP_MISSIONS_NAMES_LIST;
    }
    
    public String getTmpConnectionProfilesAbsolutePath () {
        return getApplicationDirectory() + FILE_PATH_TMP_CONNECTION_PROFILES;
    }

	public String getTmpSensorSampleDirAbsolutePath ()  {
		return getApplicationDirectory() + DIR_RELATIVE_PATH_TMP_SENSOR_SAMPLES_TO_UPLOAD;
	}
    
}
