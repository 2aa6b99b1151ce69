/*
 * Connects the device to the map element service to keep local map libraries in step with it, and
 * converts point items between adapter, GPX and row forms. Library sync fetches the server list,
 * keeps only active versions, and compares them by LibraryId id with the libraries registered
 * through the local XML parser registry. downloadLibraryZip writes a zip into a shared temporary
 * folder and returns its name, which unzipLibrary then expands into the libraries folder before
 * deleting the zip. Every file path built from a library name is checked against its parent
 * directory before use. The two GPX converters share one fixed positional layout of the extensions
 * list.
 */
package lu.ixtevo.pssu.androidclient.middleware;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.LibraryId;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Settings;
import lu.ixtevo.pssu.androidclient.map.MapElementRow;
import lu.ixtevo.pssu.androidclient.map.MapelementLibrariesTools;
import lu.ixtevo.pssu.androidclient.middleware.retrofit.MapelementServiceAPI;
import lu.ixtevo.pssu.androidclient.security.SecurityUtil;
import lu.ixtevo.pssu.androidclient.utils.file.FileTools;
import lu.ixtevo.pssu.androidclient.utils.ssl.SSLUtils;
import lu.ixtevo.pssu.androidclient.view.DTOSceneItemPointAdapter;
import lu.ixtevo.pssu.common.client.middleware.connector.mapelement.interfaces.json.MapElementServiceInterfaceJson;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.common.enums.SceneContentType;
import lu.ixtevo.pssu.common.enums.SceneItemStatus;
import lu.ixtevo.pssu.mapelement.dto.gson.MapElementGSONBuilderWrapper;
import lu.ixtevo.pssu.mapelement.dto.model.CustomProperty;
import lu.ixtevo.pssu.mapelement.dto.model.DTOCoords;
import lu.ixtevo.pssu.mapelement.dto.model.DTODescription;
import lu.ixtevo.pssu.mapelement.dto.model.DTOLibrary;
import lu.ixtevo.pssu.mapelement.dto.model.librarymanagement.Libraries;
import lu.ixtevo.pssu.mapelement.dto.model.librarymanagement.LibraryAndVersions;
import lu.ixtevo.pssu.mapelement.dto.model.librarymanagement.LibraryVersion;
import lu.ixtevo.pssu.mapelement.library.xml.parser.XMLParserRegistry;
import lu.ixtevo.pssu.mapelement.library.xml.parser.XMLSelectionPathParser;
import lu.ixtevo.tools.http.TokenHeader;
import lu.ixtevo.xml.gpx.ExtensionsType;
import lu.ixtevo.xml.gpx.GpxType;
import lu.ixtevo.xml.gpx.MetadataType;
import lu.ixtevo.xml.gpx.WptType;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Utility class for Mapelement Service
 *
 */

public class MapelementServiceTools extends MiddlewareServiceTools {
    private static final String LOG_TAG = "MapelementServiceTools";

    /**
     * Path segment placed between the base URL and the zip file name when downloading a library.
     */
    protected final static String DOWNLOAD_LIBRARY = "/rest/out/dl/libraries/";


    /**
     * Temporary folder shared by downloadLibraryZip, which writes into it, and unzipLibrary, which
     * reads from it and deletes the zip; it ends with a slash so file names can be appended
     * directly.
     */
    private final String mapelementLibrariesZipTmpDirPath;

    public MapelementServiceTools(Context pContext) {
        // Passing a null handler means downloadLibraryZip cannot post a toast from an instance
        // built this way.
        this(pContext, null);
    }

    public MapelementServiceTools(Context pContext, Handler pHandler) {
        super(pContext, pHandler);
        Settings settings = new Settings(pContext);
        // The application directory is joined without a separator, so its path must already end
        // with one for the folder to land inside it.
        mapelementLibrariesZipTmpDirPath = settings.getApplicationDirectory() + "tmp/mapelement-libraries-zip/";
    }

    @Override
    public String getBaseUrl() {
        String domain = getAndCheckHostSettings();
        String url;
        if (isHttps()) {
            url = "https://" + domain + "/" + mContext.getString(R.string.settings_mw_mapelement_service_url_extension);
        } else {
            url = "http://" + domain + "/" + mContext.getString(R.string.settings_mw_mapelement_service_url_extension);
        }
        return url;
    }

    @Override
    protected boolean isHttps() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // A missing preference yields the default "-1", which differs from "0", so an unset mode
        // keeps HTTPS on.
        final String sharedPrefValAuthenticationMode = sharedPref.getString(
                mContext.getString(R.string.settings_tag_mw_http_https_authentication_mode), "-1");

        // HTTPS is used only when the resource says "true" and the user has not picked mode "0";
        // either condition alone turns it off.
        return "true".equals(mContext.getString(R.string.settings_mw_mapelement_service_is_https))
                && !"0".equals(sharedPrefValAuthenticationMode);
    }

    /**
     * Builds a JSON client for the service using the HTTP settings, and returns null instead of
     * throwing when that fails, so each caller must check for null.
     */
    public MapElementServiceInterfaceJson initMapelementServiceInterface() {
        try {
            MapElementServiceInterfaceJson mapelementServiceInterfaceJson =
                    new MapElementServiceInterfaceJson(SSLUtils.createHttpUtilsFollowingSettings(mContext));
            // The base URL is set before init so initialisation works against the configured host.
            mapelementServiceInterfaceJson.setBaseServiceUrl(getBaseUrl());
            mapelementServiceInterfaceJson.init();
            return mapelementServiceInterfaceJson;
        } catch (IOException ioe) {
            Log.e(LOG_TAG, String.format("Exception in initMapelementServiceInterface: %s", Log.getStackTraceString(ioe)));
            return null;
        }
    }

    /**
     * Compares available libraries on Map Element server with installed libraries on device.
     *
     * @param token current user session securityToken token
     * @return list of LibraryId (containing name and version) of libraries to be downloaded on device
     * @throws InvalidTokenException          if token is invalid
     * @throws InsufficientCredentialsException if current user does not have sufficient roles and/or permissions
     *                                        to perform this operation
     */
    public List<LibraryId> listMissingLibraries(String token) throws InvalidTokenException, InsufficientCredentialsException {
        // Starts empty and is also returned on every failure path, so an empty result does not
        // tell "nothing missing" apart from "server unreachable".
        List<LibraryId> listMissingLibraries = new ArrayList<>();
        MapElementServiceInterfaceJson mapelementServiceInterfaceJson = initMapelementServiceInterface();
        if (mapelementServiceInterfaceJson == null) {
            Log.e(LOG_TAG, "initMapelementServiceInterface returned null");
            return listMissingLibraries;
        }
        Libraries libraries = mapelementServiceInterfaceJson.getAvailableLibraries(token, true, true);
        if (null != libraries) {

            MapelementLibrariesTools mapelementLibrariesTools = new MapelementLibrariesTools(mContext);
            XMLParserRegistry xmlparserRegistry = new XMLParserRegistry();
            // Fills the registry with the libraries installed on the device; the registry's
            // parsers are the only source of local name and version.
            mapelementLibrariesTools.retrieveXmlLibraries(xmlparserRegistry);

            // Example: a server library with version 1 active and version 2 inactive contributes
            // only its version 1 here, so version 2 is never reported as missing.
            List<LibraryId> listAvailableLibraries = filterInactiveLibraries(libraries);

            Map<String, LibraryId> mapCurrentlyHandledLibraries = getCurrentLibraryMapOnDevice(xmlparserRegistry);

            for (LibraryId libraryId : listAvailableLibraries) {
                // Match is on the LibraryId id string, so a local library counts as present only
                // when both its name and version give the same id as the server entry.
                if (!mapCurrentlyHandledLibraries.containsKey(libraryId.getId())) {
                    listMissingLibraries.add(libraryId);
                }
            }
        } else {
            Log.e(LOG_TAG, String.format("getAvailableLibraries returned null libraries"));
        }
        return listMissingLibraries;
    }

    /**
     * Flattens the server list into one LibraryId per active version; a library with several
     * active versions yields several entries.
     */
    private List<LibraryId> filterInactiveLibraries(Libraries libraries) {
        List<LibraryId> listAvailableLibraries = new ArrayList<>();
        for (LibraryAndVersions libraryAndVersions : libraries.getLibs()) {
            for (LibraryVersion libraryVersion : libraryAndVersions.getVersions()) {
                if (libraryVersion.isActive()) {
                    listAvailableLibraries.add(new LibraryId(libraryAndVersions.getName(), libraryVersion.getVersion()));
                }
            }
        }
        return listAvailableLibraries;
    }

    /**
     * Keys the installed libraries by id; if two parsers report the same name and version, the
     * later one replaces the earlier.
     */
    private Map<String, LibraryId> getCurrentLibraryMapOnDevice(XMLParserRegistry xmlparserRegistry) {
        Map<String, LibraryId> mapCurrentlyHandledLibraries = new HashMap<>();
        for (XMLSelectionPathParser xmlSelectionPathParser : xmlparserRegistry.getListParser()) {
            LibraryId libraryId = new LibraryId(xmlSelectionPathParser.getLibraryName(), xmlSelectionPathParser.getLibraryVersion());
            mapCurrentlyHandledLibraries.put(libraryId.getId(), libraryId);
        }
        return mapCurrentlyHandledLibraries;
    }

    /**
     * Compares available libraries on Map Element server with installed libraries on device.
     *
     * @param token current user session securityToken token
     * @return list of LibraryId (containing name and version) of libraries to be deleted from device
     * @throws InvalidTokenException          if token is invalid
     * @throws InsufficientCredentialsException if current user does not have sufficient roles and/or permissions
     *                                        to perform this operation
     */
    public List<LibraryId> listDeprecatedLibraries(String token) throws InvalidTokenException, InsufficientCredentialsException {
        // As in listMissingLibraries, failures yield an empty list, which means nothing gets
        // deleted when the server cannot be read.
        List<LibraryId> listDeprecatedLibraries = new ArrayList<>();
        MapElementServiceInterfaceJson mapelementServiceInterfaceJson = initMapelementServiceInterface();
        if (mapelementServiceInterfaceJson == null) {
            Log.e(LOG_TAG, "initMapelementServiceInterface returned null");
            return listDeprecatedLibraries;
        }
        Libraries libraries = mapelementServiceInterfaceJson.getAvailableLibraries(token, true, true);
        if (null != libraries) {

            MapelementLibrariesTools mapelementLibrariesTools = new MapelementLibrariesTools(mContext);
            XMLParserRegistry xmlparserRegistry = new XMLParserRegistry();
            mapelementLibrariesTools.retrieveXmlLibraries(xmlparserRegistry);

            Map<String, LibraryId> mapAvailableLibraries = filterInactiveLibrariesAndGetMap(libraries);

            // The device side is kept as a list rather than a map, so duplicate local entries each
            // appear in the result.
            List<LibraryId> listCurrentLibrariesOnDevice = getCurrentLibrariesOnDevice(xmlparserRegistry);

            for (LibraryId libraryId : listCurrentLibrariesOnDevice) {
                // A local library is deprecated when no active server version has its id, so a
                // version that was switched to inactive on the server also counts.
                if (!mapAvailableLibraries.containsKey(libraryId.getId())) {
                    listDeprecatedLibraries.add(libraryId);
                }
            }
        } else {
            Log.e(LOG_TAG, String.format("getAvailableLibraries returned null libraries"));
        }
        return listDeprecatedLibraries;
    }

    /**
     * Collects one LibraryId per registered parser, keeping duplicates and registry order.
     */
    private List<LibraryId> getCurrentLibrariesOnDevice(XMLParserRegistry xmlparserRegistry) {
        List<LibraryId> listCurrentLibrariesOnDevice = new LinkedList<>();
        for (XMLSelectionPathParser xmlSelectionPathParser : xmlparserRegistry.getListParser()) {
            LibraryId libraryId = new LibraryId(xmlSelectionPathParser.getLibraryName(), xmlSelectionPathParser.getLibraryVersion());
            listCurrentLibrariesOnDevice.add(libraryId);
        }
        return listCurrentLibrariesOnDevice;
    }

    /**
     * Same active-version filter as filterInactiveLibraries, but keyed by id for constant-time
     * lookups in listDeprecatedLibraries.
     */
    private Map<String, LibraryId> filterInactiveLibrariesAndGetMap(Libraries libraries) {
        Map<String, LibraryId> mapAvailableLibraries = new HashMap<>();
        for (LibraryAndVersions libraryAndVersions : libraries.getLibs()) {
            for (LibraryVersion libraryVersion : libraryAndVersions.getVersions()) {
                if (libraryVersion.isActive()) {
                    LibraryId libraryId = new LibraryId(libraryAndVersions.getName(), libraryVersion.getVersion());
                    mapAvailableLibraries.put(libraryId.getId(), libraryId);
                }
            }
        }
        return mapAvailableLibraries;
    }

    /**
     * Deletes all libraries in the mapelement libraries folder which no longer exist on Map Element server
     *
     * @param token current user session securityToken token
     * @return the number of deleted folders
     * @throws InvalidTokenException          if token is invalid
     * @throws InsufficientCredentialsException if current user does not have sufficient roles and/or permissions
     *                                        to perform this operation
     */
    public int deleteDeprecatedLibraries(String token) throws InvalidTokenException, InsufficientCredentialsException {
        // Counts only folders that FileTools.deleteDir reports as removed; skipped or failed
        // folders are not counted.
        int nDeleted = 0;
        // search for deprecated libraries on device, and if files exist delete them
        for (LibraryId libraryId : listDeprecatedLibraries(token)) {
            // Folder naming mirrors the zip naming in downloadLibraryZip and unzipLibrary: name,
            // dash, version.
            String libraryFolderName = libraryId.getName() + "-" + libraryId.getVersion();
            String librariesDirPath = new Settings(mContext).getMapelementsLibrariesDirAbsolutePath();
            // The folder name is appended directly to the libraries path, so that path must end
            // with a separator; a name such as one containing "../" resolves outside and is
            // skipped.
            if (!isInsideDirectory(librariesDirPath, librariesDirPath + libraryFolderName)) {
                Log.e(LOG_TAG, "Map Library folder '" + libraryFolderName + "' is outside of the libraries directory");
                continue;
            }
            if (FileTools.deleteDir(librariesDirPath + libraryFolderName)) {
                nDeleted++;
            }
        }
        return nDeleted;
    }

    /**
     * Checks that the given path resolves to a location below the given base directory.
     */
    private static boolean isInsideDirectory(String baseDirPath, String path) {
        // Resolves both paths with getCanonicalPath so ".." segments are collapsed before
        // comparing, and returns false when a path cannot be resolved.
        try {
            // The trailing separator stops a sibling with a longer name from passing, e.g. base
            // /data/libs does not accept /data/libsX/a; it also means the base directory itself is
            // rejected.
            String base = new File(baseDirPath).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            Log.e(LOG_TAG, String.format("Cannot resolve path %s: %s", path, Log.getStackTraceString(e)));
            return false;
        }
    }

    /**
     * Download a file from server to the local file system according to the given parameters.
     *
     * @param libraryId   The id (name and version) of the library
     * @param token current user session securityToken token
     * @return the name of the downloaded zip file, or null if the library does not exist
     * @throws Exception
     */
    public String downloadLibraryZip(final LibraryId libraryId, String token) throws Exception {
        // Example: name "roads" with version "2" gives "roads-2.zip", used both as the URL tail
        // and as the local file name.
        String libraryFileName = libraryId.getName() + "-" + libraryId.getVersion() + ".zip";
        String fileDownloadPath = mapelementLibrariesZipTmpDirPath + libraryFileName;
        // Rejects names whose resolved path leaves the temporary folder before any network call is
        // made.
        if (!isInsideDirectory(mapelementLibrariesZipTmpDirPath, fileDownloadPath)) {
            throw new IOException("Invalid library file name: " + libraryFileName);
        }
        String url = getBaseUrl() + MapelementServiceTools.DOWNLOAD_LIBRARY + libraryFileName;

        // A null stream is treated as the library being absent on the server.
        InputStream input = SSLUtils.createHttpUtilsFollowingSettings(mContext).getAndRetrieveStream(url, new TokenHeader(token));
        if (input == null) {
            Log.e(LOG_TAG, "Map Library '" + libraryId + "' does not exist");
            try {
                // The toast is posted only when a handler was supplied; any exception from posting
                // is ignored so the method still returns null.
                if (mHandler != null && mContext != null)
                    mHandler.post(new MakeToast(mContext, "Map Library '" + libraryId + "' does not exist"));
            } catch (Exception e) {
            }
            return null;
        }
        File file = new File(fileDownloadPath);
        // mkdirs returns true only when it created something, so the log line appears only on
        // first use of the folder.
        if (file.getParentFile().mkdirs()) {
            Log.d(LOG_TAG, String.format("Directory created: %s", file.getParent()));
        }
        if (!file.exists()) {
            Log.d(LOG_TAG, String.format("Create file: %s", fileDownloadPath));
            file.createNewFile();
        }

        // Nested finally blocks close the output before the input, and both are closed even when
        // reading or writing throws.
        try {
            OutputStream outputStream = new FileOutputStream(fileDownloadPath);
            try {
                int read;
                byte[] bytes = new byte[1024];

                // Copies in 1024-byte chunks; read returns -1 at end of stream, and only the bytes
                // actually read are written.
                while ((read = input.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, read);
                }
                outputStream.flush();
            } finally {
                outputStream.close();
            }
        } finally {
            input.close();
        }

        // Only the file name is returned; unzipLibrary rebuilds the full path from the same
        // temporary folder.
        return libraryFileName;
    }

    /**
     * Unzip a file from the local file system.
     * The parent directory will contain a folder named: libraryId.getName() + "-" + libraryId.getVersion()
     *
     * @param libraryFileName
     * @throws Exception
     */
    public void unzipLibrary(String libraryFileName) throws Exception {
        // Expects the name returned by downloadLibraryZip; the zip is looked up in the temporary
        // folder.
        final String pathFileZip = mapelementLibrariesZipTmpDirPath + libraryFileName;

        // String.replace removes every ".zip" occurrence, so "roads-2.zip" becomes the folder name
        // "roads-2".
        final String libraryDirPath =
                libraryFileName.replace(".zip", "");
        final String librariesDirPath = new Settings(mContext).getMapelementsLibrariesDirAbsolutePath();
        // Both the source zip and the target folder must resolve inside their parent directories,
        // otherwise nothing is extracted.
        if (!isInsideDirectory(mapelementLibrariesZipTmpDirPath, pathFileZip)
                || !isInsideDirectory(librariesDirPath, librariesDirPath + libraryDirPath)) {
            throw new IOException("Invalid library file name: " + libraryFileName);
        }
        FileTools.unzipFolder(pathFileZip,
                librariesDirPath + libraryDirPath);

        // The zip is deleted only after unzipFolder returns without throwing; the result of delete
        // is ignored.
        new File(pathFileZip).delete();
    }


    /**
     * Take a list of CustomProperty and add its content to the given extensionsType.
     * If the customPropertyList is null extensionsType is returned unchanged.
     *
     * @param extensionsType
     * @param customPropertyList
     * @return
     */
    private static ExtensionsType addCustomPropertiesToExtensionsType(
            ExtensionsType extensionsType, List<CustomProperty> customPropertyList) {
        // Appends each property as two flat entries, key then value, to the same object it
        // returns; convertGpxToPoi reads them back in pairs.
        if (customPropertyList != null) {
            for (CustomProperty customProperty : customPropertyList) {
                extensionsType.getAny().add(customProperty.getKey());
                extensionsType.getAny().add(customProperty.getValue());
            }
        }
        return extensionsType;
    }

    /**
     * Take a DTOSceneItemPointAdapter and convert it to a gpxType.
     *
     * @param dtoSceneItemPointAdapter
     * @return
     */
    public static GpxType convertPoiToGpx(DTOSceneItemPointAdapter dtoSceneItemPointAdapter) {
        // Builds a GPX document with one waypoint whose metadata name carries the unique library
        // code, read back as the id by convertGpxToPoi.
        GpxType gpxType = new GpxType();

        MetadataType metadataType = new MetadataType();
        metadataType.setName(dtoSceneItemPointAdapter.getUniqueLibraryCode());
        gpxType.setMetadata(metadataType);

        // The fourth argument is a fixed zero; convertGpxToPoi takes the third coordinate back
        // from the waypoint's geoid height.
        WptType wptType =
                new WptType(
                        dtoSceneItemPointAdapter.getCoords().getLat().doubleValue(),
                        dtoSceneItemPointAdapter.getCoords().getLng().doubleValue(),
                        dtoSceneItemPointAdapter.getCoords().getAlt().doubleValue(),
                        0l);
        gpxType.getWpt().add(wptType);
        Log.d(LOG_TAG, gpxType.getWpt().get(0).getGeoidheight().toString());

        ExtensionsType extensionsType = new ExtensionsType();
        // Extensions layout, by index: 0 user, 1 mission id, 2 library name, 3 library version, 4
        // category name, 5 long description, 6 short description, 7 source, 8 status, 9
        // content-type flag, then 10 content type when the flag is true, then custom property
        // pairs.
        extensionsType.getAny().add(MiddlewareServicesLoginProvider.getInstance().getCurrentUser());
        extensionsType.getAny().add(MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId());

        extensionsType.getAny().add(dtoSceneItemPointAdapter.getLibrary().getName());
        extensionsType.getAny().add(dtoSceneItemPointAdapter.getLibrary().getVersion());
        // in case categoryName is not provided, use the long description
        if (dtoSceneItemPointAdapter.getLibraryCategoryName() != null && dtoSceneItemPointAdapter.getLibraryCategoryName().length() > 0) {
            // do nothing, categoryName is already filled
        } else {
            // This writes the long description into the adapter itself, so the caller's object is
            // changed as a side effect.
            dtoSceneItemPointAdapter.setLibraryCategoryName(dtoSceneItemPointAdapter.getDescription().getLongDescription());
        }
        extensionsType.getAny().add(dtoSceneItemPointAdapter.getLibraryCategoryName());
        extensionsType.getAny().add(dtoSceneItemPointAdapter.getDescription().getLongDescription());
        extensionsType.getAny().add(dtoSceneItemPointAdapter.getDescription().getShortDescription());
        extensionsType.getAny().add(dtoSceneItemPointAdapter.getSource());
        extensionsType.getAny().add(dtoSceneItemPointAdapter.getStatus().value());
        if (dtoSceneItemPointAdapter.getContentType() != null) {
            // The flag at index 9 tells the reader whether index 10 holds a content type or the
            // first custom key.
            extensionsType.getAny().add(Boolean.valueOf(true));
            extensionsType.getAny().add(dtoSceneItemPointAdapter.getContentType().value());
        } else {
            extensionsType.getAny().add(Boolean.valueOf(false));
        }
        // position in the list is important... later in the list we have the custom properties
        // (5th position should be always categoryName)
        extensionsType =
                addCustomPropertiesToExtensionsType(extensionsType, dtoSceneItemPointAdapter.getCustomProperties());
        gpxType.setExtensions(extensionsType);

        return gpxType;
    }

    /**
     * Take a gpxType and convert it to DTOSceneItemPointAdapter.
     *
     * @param gpxType
     * @return
     */
    public static DTOSceneItemPointAdapter convertGpxToPoi(@NonNull GpxType gpxType) {
        // Reads the positional layout written by convertPoiToGpx; indexes 0 and 1 (user and
        // mission) are not used here.
        String id = gpxType.getMetadata().getName();
        DTOLibrary library =
                new DTOLibrary((String) gpxType.getExtensions().getAny().get(2),
                        (String) gpxType.getExtensions().getAny().get(3));
        String categoryName = (String) gpxType.getExtensions().getAny().get(4);
        DTODescription description = null;

        // In case we have a short description use it, otherwise us N/A as a short description
        if (gpxType.getExtensions().getAny().get(6) != null
                && ((String) gpxType.getExtensions().getAny().get(6)).length() > 0) {
            // DTODescription takes the short text first and the long text second; an empty or
            // missing short text is replaced by "N/A".
            description = new DTODescription((String) gpxType.getExtensions().getAny().get(6), (String) gpxType.getExtensions().getAny().get(5));
        } else {
            description = new DTODescription("N/A", (String) gpxType.getExtensions().getAny().get(5));
        }
        Log.d(LOG_TAG, gpxType.getWpt().get(0).toString());
        DTOCoords coords =
                new DTOCoords(gpxType.getWpt().get(0).getLat().doubleValue(),
                        gpxType.getWpt().get(0).getLon().doubleValue(),
                        gpxType.getWpt().get(0).getGeoidheight().doubleValue());

        DTOSceneItemPointAdapter dtoSceneItemPointAdapter =
                new DTOSceneItemPointAdapter(description, library, id, categoryName);
        dtoSceneItemPointAdapter.setCoords(coords);
        dtoSceneItemPointAdapter.setSource(
                (String) gpxType.getExtensions().getAny().get(7));
        dtoSceneItemPointAdapter.setStatus(
                SceneItemStatus.valueOf((String) gpxType.getExtensions().getAny().get(8)));

        // Unboxing a missing flag would throw, so the writer must always store a Boolean at index
        // 9.
        boolean hasContentType = (Boolean) gpxType.getExtensions().getAny().get(9);
        // Custom properties start at 10, or at 11 when a content type occupies index 10.
        int i = 10;
        if (hasContentType) {
            dtoSceneItemPointAdapter.setContentType(
                    SceneContentType.valueOf((String) gpxType.getExtensions().getAny().get(10)));
            i++;
        }
        int j = gpxType.getExtensions().getAny().size();
        if (j > i) {
            List<CustomProperty> customPropertyList = new ArrayList<CustomProperty>();
            // Example: with a content type and two properties the list holds 15 entries, so pairs
            // are read at indexes 11 and 12, then 13 and 14; each key must be followed by its
            // value.
            for (; i < j; i += 2) {
                CustomProperty customProperty = new CustomProperty();
                customProperty.setKey((String) gpxType.getExtensions().getAny().get(i));
                customProperty.setValue((String) gpxType.getExtensions().getAny().get(i + 1));
                customPropertyList.add(customProperty);
            }
            // Custom properties are set only when at least one pair follows the header; otherwise
            // the adapter keeps its default.
            dtoSceneItemPointAdapter.setCustomProperties(customPropertyList);
        }
        return dtoSceneItemPointAdapter;
    }

    /**
     * Return mission ID from gpxType
     *
     * @param gpxType
     * @return
     */
    public static String getMissionFromPoiGpx(GpxType gpxType) {
        // Index 1 holds the mission id that convertPoiToGpx took from the login provider when the
        // GPX was built.
        return ((String) gpxType.getExtensions().getAny().get(1));
    }

    /**
     * Take a mapElementRow and convert it to DTOSceneItemPointAdapter.
     *
     * @param mapElementRow
     * @return
     */
    public static DTOSceneItemPointAdapter convertMapElementRowToPoi(MapElementRow mapElementRow) {
        // Unlike the GPX path, this conversion sets no source, status, content type, custom
        // properties or altitude.
        String id = mapElementRow.getUniqueId();
        String categoryName = mapElementRow.getLibraryCategoryName();
        DTOLibrary library =
                new DTOLibrary(mapElementRow.getLibraryName(),
                        mapElementRow.getLibraryVersion());
        DTODescription description = null;

        // In case we have a short description use it, otherwise us N/A as a short description
        if (mapElementRow.getShortDescription() != null && mapElementRow.getShortDescription().length() > 0) {
            description = new DTODescription(mapElementRow.getShortDescription(), mapElementRow.getLongDescription());
        } else {
            description = new DTODescription("N/A", mapElementRow.getLongDescription());
        }

        // Latitude and longitude are parsed from strings, so non-numeric text throws
        // NumberFormatException.
        DTOCoords coords =
                new DTOCoords(Double.valueOf(mapElementRow.getLatitude()),
                        Double.valueOf(mapElementRow.getLongitude()));

        DTOSceneItemPointAdapter dtoSceneItemPointAdapter =
                new DTOSceneItemPointAdapter(description, library, id, categoryName);
        dtoSceneItemPointAdapter.setCoords(coords);

        return dtoSceneItemPointAdapter;
    }


    /**
     * Retrieve a MapelementServiceAPI instance.
     *
     * @param pContext      Android Context
     * @param mainThreadLog true to deliver Retrofit callbacks on a single-thread executor, false otherwise.
     * @return MapelementServiceAPI instance
     */
    public static MapelementServiceAPI buildMapelementServiceAPI(Context pContext, boolean mainThreadLog) {
        // Uses a fresh tools instance with no handler, then lets Retrofit generate the
        // MapelementServiceAPI implementation from the inherited adapter setup.
        return new MapelementServiceTools(pContext)
                .initRetrofitAdapter(mainThreadLog)
                .create(MapelementServiceAPI.class);
    }

    /**
     * Builds the Retrofit client used by the generated API: pinned certificates, full body logging
     * and an auth header added per request.
     */
    @Override
    protected Retrofit initRetrofitAdapter(String baseUrl, boolean mainThreadLog) {
        Retrofit.Builder builder = new Retrofit.Builder();

        // Build a custom client with certificate pinning, body logging and the token header
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs headers and bodies of requests and responses.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder()
                .certificatePinner(SecurityUtil.getCertificatePinner(mContext))
                .addInterceptor(logging)
                .addInterceptor(new Interceptor() {
                    // Interceptors run in the order added, so the logging interceptor sees each
                    // request before this one adds the token header.
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();

                        // Request customization: add request headers
                        MiddlewareServicesLoginProvider loginProvider = MiddlewareServicesLoginProvider.getInstance();

                        Response response;
                        // The token is read on every request, so a login after the client was
                        // built is picked up without rebuilding it; unauthenticated requests go
                        // out unchanged.
                        if (loginProvider.isAuthenticated()) {
                            final String securityToken = loginProvider.getToken();
                            // header replaces any existing "token" header, and method and body are
                            // carried over from the original request.
                            Request.Builder requestBuilder = original.newBuilder()
                                    .header("token", securityToken)
                                    .method(original.method(), original.body());

                            Request request = requestBuilder.build();
                            response = chain.proceed(request);
                        } else {
                            response = chain.proceed(original);
                        }
                        return response;
                    }
                })
                .build();
        // Retrofit requires a base URL ending in a slash, hence the appended "/".
        builder.baseUrl(baseUrl + "/")
                .client(client);
        // When the flag is true, callbacks run on the shared single-thread executor. Otherwise
        // Retrofit's default executor is used.
        if (mainThreadLog) {
            // Without this call, Retrofit keeps its default callback executor.
            builder.callbackExecutor(BACKGROUND_CALLBACK_EXECUTOR);
        }
        // Uses the service's configured Gson parser so JSON is mapped to the DTO types with the
        // same settings as the rest of the module.
        builder.addConverterFactory(GsonConverterFactory.create(MapElementGSONBuilderWrapper.getconfiguredGSONParser()));
        return builder.build();
    }

    /**
     * Supplies this service's project-details path for the superclass.
     */
    @Override
    protected String getProjectDetailsUrlExtension() {
        return "/rest/out/project";
    }
}
