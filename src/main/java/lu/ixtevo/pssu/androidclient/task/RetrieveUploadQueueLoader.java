/*
 * Loads the GPX files queued for upload and turns them into MapElementRow entries.
 * loadInBackground first builds the list of map element library parsers, sorted by display name.
 * It then reads each queued file and converts it into a row, looking up its icon through the
 * parser whose library name matches. Files that fail to read or convert are logged and skipped, so
 * the result holds only the readable ones and is empty when nothing is queued.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import lu.ixtevo.pssu.androidclient.map.MapElementRow;
import lu.ixtevo.pssu.androidclient.map.MapelementLibrariesTools;
import lu.ixtevo.pssu.androidclient.middleware.MapelementServiceTools;
import lu.ixtevo.pssu.androidclient.utils.OfflineManagementTool;
import lu.ixtevo.pssu.mapelement.library.xml.IconType;
import lu.ixtevo.pssu.mapelement.library.xml.parser.XMLParserRegistry;
import lu.ixtevo.pssu.mapelement.library.xml.parser.XMLSelectionPathParser;
import lu.ixtevo.xml.gpx.GpxType;
import lu.ixtevo.xml.gpx.tool.GpxFileTool;

public class RetrieveUploadQueueLoader extends AsyncTaskLoader<List<MapElementRow>> {

    private static final String LOG_TAG = "RetrieveUploadQueueL";
    /**
     * List of POI parsers
     */
    private List<XMLSelectionPathParser> lstParser;

    final Context context;

    public RetrieveUploadQueueLoader(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Loads and prepares (if needed) the unsent pois and returns it as a list of entity
     *
     * @return the unsent pois wrapped in a MapElementRow list
     */
    @Override
    public List<MapElementRow> loadInBackground() {
        // The boolean result is not checked, so lstParser keeps whatever the last call left. If it
        // was never set, addPoi throws for every file and retrieveData's catch skips each one.
        initMapElementsXMLLibrary();
        return retrieveData();
    }

    /**
     * Initilaize map elements library
     */
    protected boolean initMapElementsXMLLibrary() {
        boolean success = false;

        try {
            XMLParserRegistry xmlParserRegistry = new XMLParserRegistry();
            MapelementLibrariesTools mapelementLibrariesTools = new MapelementLibrariesTools(context);
            mapelementLibrariesTools.retrieveXmlLibraries(xmlParserRegistry);

            // The registry's parsers are copied and sorted by display name. addPoi stops at the
            // first library-name match, so this order decides which parser wins when two share a
            // library name.
            lstParser = new ArrayList<XMLSelectionPathParser>(xmlParserRegistry.getListParser());
            Collections.sort(lstParser, new Comparator<XMLSelectionPathParser>() {

                @Override
                public int compare(final XMLSelectionPathParser lhs, final XMLSelectionPathParser rhs) {
                    return lhs.getLibraryDisplayName().compareTo(rhs.getLibraryDisplayName());
                }
            });
            success = true;
        } catch (final Exception e) {
            Log.w(LOG_TAG, "Exception in initMapElementsXMLLibrary: " + Log.getStackTraceString(e));
            Log.w(LOG_TAG, "Parser is null");
        }
        return success;
    }


    private List<MapElementRow> retrieveData() {
        Log.d(LOG_TAG, "retrieveData");

        final List<MapElementRow> entityList = new ArrayList<MapElementRow>();
        final Set<String> fileSet = new OfflineManagementTool(this.context).loadPoisGpxFileNameWaitingForUpload();

        // Parse gpx files and add to list
        if (fileSet.size() > 0) {
            Log.d(LOG_TAG, String.format("Number of pois: %s", fileSet.size()));
            // Each file is handled in its own try block, so one bad file does not stop the rest.
            for (String gpxFileName : fileSet) {
                try {
                    final GpxType gpxType = GpxFileTool.readGpxFile(gpxFileName, false, true);
                    this.addPoi(entityList, gpxType, gpxFileName);
                    Log.d(LOG_TAG, String.format("Poi added to list: %s", gpxFileName));
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Exception parsing gpx file : " + Log.getStackTraceString(e));
                }
            }
        }
        return entityList;
    }

    private void addPoi(List<MapElementRow> entityList, GpxType gpxType, String fileName) {
        Log.d(LOG_TAG, "add poi to list: " + gpxType.getMetadata().getName());

        String status;
        String color;

        // Extension values are read by position: 2 is the library name, 3 the type name, 4 the
        // type unique code, 5 the color and 6 the status. A null or empty status becomes "N/A";
        // the color is read the same way in both branches.
        if ((String) gpxType.getExtensions().getAny().get(6) != null && ((String) gpxType.getExtensions().getAny().get(6))
                .length() > 0) {
            status = (String) gpxType.getExtensions().getAny().get(6);
            color = (String) gpxType.getExtensions().getAny().get(5);
        } else {
            color = (String) gpxType.getExtensions().getAny().get(5);
            status = "N/A";
        }

        final String name = gpxType.getMetadata().getName();
        final String usdMapLibraryName = (String) gpxType.getExtensions().getAny().get(2);
        final String typeName = (String) gpxType.getExtensions().getAny().get(3);
        final String typeUniqueCode = (String) gpxType.getExtensions().getAny().get(4);

        String iconResourceFileName = null;

        // loop search libraryName in parser
        for (XMLSelectionPathParser mapParser : lstParser) {
            if (mapParser.getLibraryName().equals(usdMapLibraryName)) {
                // The parser node is looked up by the metadata name, not by typeUniqueCode. When
                // there is a match and an icon, the path is "<px40 base dir>/<icon file>", with an
                // extension added if missing. The loop breaks after the first matching library
                // even when it has no icon, which leaves the path null.
                IconType icon = mapParser.getNodeForUniqueCode(name).getElement().getPoint().getIcon();
                // get directory and create file
                if (icon != null) {
                    iconResourceFileName = String.format("%s/%s",
                            mapParser.getBaseDirForSize(XMLSelectionPathParser.IconSize.px40),
                            XMLSelectionPathParser.addIconFileExtensionToPassIfMissing(icon.getFile())
                    );
                }
                break;
            }
        }

        String groupName = MapelementServiceTools.getMissionFromPoiGpx(gpxType);

        // Coordinates come from the first waypoint only. A file with no waypoints throws here and
        // is skipped by retrieveData.
        MapElementRow pp = new MapElementRow(iconResourceFileName, gpxType.getWpt().get(0).getLat().doubleValue(),
                gpxType.getWpt().get(0).getLon().doubleValue(), groupName, name, typeUniqueCode,
                usdMapLibraryName, typeName, color, status);
        pp.setGpxFileName(fileName);
        entityList.add(pp);
    }

}
