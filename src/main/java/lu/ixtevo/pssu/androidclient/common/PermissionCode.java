package lu.ixtevo.pssu.androidclient.common;

/**
 * Codes must stay distinct so permission results can be told apart.
 */
public class PermissionCode {

    /** requestCode for requesting multiple permissions */
    public static final int PERMISSION_REQUEST_CODE_MULTIPLE = 99;

    /** requestCode for requesting access_fine_location permission */
    public static final int PERMISSION_REQUEST_CODE_LOCATION = 1;

    /** requestCode for requesting write_external_storage permission */
    public static final int PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE = 2;
}
