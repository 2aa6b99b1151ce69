/*
 * Supplies osmdroid with tile URLs built from one of the configured base URLs and a layer name.
 * The layers OPENSTREETMAPS_LAYER and OPENSTREETMAPS_4UMAPS_LAYER get a zoom/x/y.png path. Any
 * other layer name, including the LIVEMAPS ones, gets an /out/tile/ path that ends with the layer
 * name itself. setLayer changes the layer after construction and affects every URL produced
 * afterwards.
 */
package lu.ixtevo.util;

import android.util.Log;

import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.MapTileIndex;

/** Return XYZ tile source */
public class XYZTileSource extends OnlineTileSourceBase {

    public static String LIVEMAPS_TYPE_SAT= "LIVEMAPS_TYPE_SAT";
    public static String LIVEMAPS_TYPE_TERRAIN= "LIVEMAPS_TYPE_TERRAIN";
    public static String LIVEMAPS_TYPE_HYBRID= "LIVEMAPS_TYPE_HYBRID";
    public static String AUTHORITATIVE_CACHED_TABACCO= "AUTHORITATIVE_CACHED_TABACCO";
    public static String OPENSTREETMAPS_LAYER= "OPENSTREETMAPS_LAYER";
    public static String OPENSTREETMAPS_4UMAPS_LAYER= "OPENSTREETMAPS_4UMAPS_LAYER";

    // As a default use the 4umaps OpenStreetMap tile source
    public static String DEFAULT_TILE_SOURCE = OPENSTREETMAPS_4UMAPS_LAYER;

    private String layer           = DEFAULT_TILE_SOURCE;

    public XYZTileSource(String aName, int aZoomMinLevel, int aZoomMaxLevel, int aTileSizePixels, String aImageFilenameEnding, String[] aBaseUrl, String layer) {
        super(aName, aZoomMinLevel, aZoomMaxLevel, aTileSizePixels, aImageFilenameEnding, aBaseUrl);
        // Writes the user agent into osmdroid's process-wide Configuration, so each new instance
        // sets it again for the whole process.
        Configuration.getInstance().setUserAgentValue("lu.ixtevo.pssu.androidclient");

        this.layer=layer;
    }

    @Override
    public String getTileURLString(long pMapTileIndex) {

        String url64 = getBaseUrl();

        String url, zoom, x, y, ending;

        // Layers are matched by exact string comparison, and a null layer falls through to the
        // else branch.
        if( layer != null && (layer.equals(OPENSTREETMAPS_4UMAPS_LAYER) ||layer.equals(OPENSTREETMAPS_LAYER))){
            zoom = Integer.toString(MapTileIndex.getZoom(pMapTileIndex));
            x = Integer.toString(MapTileIndex.getX(pMapTileIndex));
            y = Integer.toString(MapTileIndex.getY(pMapTileIndex));
            ending = ".png";
            // zoom/x/y.png
            url = "%s/%s/%s/%s%s";
        }else{
            // The variables are filled crosswise, so this path reads x, then y, then zoom. For
            // example, zoom 5, x 16 and y 10 on layer LIVEMAPS_TYPE_SAT give
            // base/out/tile/16/10/5/LIVEMAPS_TYPE_SAT.
            zoom = Integer.toString(MapTileIndex.getX(pMapTileIndex));
            x = Integer.toString(MapTileIndex.getY(pMapTileIndex));
            y = Integer.toString(MapTileIndex.getZoom(pMapTileIndex));
            ending = getLayer();
            url = "%s/out/tile/%s/%s/%s/%s";
        }

        // In the first branch, the same tile gives base/5/16/10.png.
        String targetURL=String.format(url, url64, zoom, x, y, ending);
        Log.i("|Tile Format|", " target URL "+targetURL);
        return targetURL;
    }

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }
}
