/*
 * Map view whose tiles come from an asset-backed tile provider, with zoom and scroll position
 * restored from private preferences. It also exposes three overlays by fixed position, so callers
 * must add the static, units and zones overlays in that order before using the getters; otherwise
 * List.get throws.
 */
package lu.ixtevo.pssu.androidclient.map;

import android.content.Context;
import android.content.SharedPreferences;

import lu.ixtevo.pssu.androidclient.middleware.MapServiceTools;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public class PulseMapView extends MapView {
    private static final String DEFAULT_ZOOM_VALUE_STRING = "2";
    public static final int STATIC_OVERLAY_INDEX = 0;
    public static final int UNITS_OVERLAY_INDEX = 1;
    public static final int ZONES_OVERLAY_INDEX = 2;

    public PulseMapView(Context context) {
        super(context);
    }

    public void loadDefaultSettings() {
        MapServiceTools mst = new MapServiceTools(getContext());
        //init the MapView
        setTileProvider(new MapTileProviderAssets(getContext(), mst.createTileSource()));
        setTileSource(mst.createTileSource());

        //set map properties
        setBuiltInZoomControls(true);
        setMultiTouchControls(true);

        //Make sure that tiles will be download in the best available resolution for the actual display
        setTilesScaledToDpi(true);

        final SharedPreferences prefs = this.getContext().getSharedPreferences("org.andnav.osm.prefs", Context.MODE_PRIVATE);

        // The zoom is stored as a string and parsed with Double.valueOf; the default "2" gives
        // zoom 2.0, and a non-numeric value throws NumberFormatException.
        this.getController().setZoom(Double.valueOf(prefs.getString("zoomLevel", DEFAULT_ZOOM_VALUE_STRING)));
        this.scrollTo(prefs.getInt("scrollX", 2), prefs.getInt("scrollY", 2));
        // Limits scrolling to latitudes between -85 and 85 across the full longitude range.
        this.setScrollableAreaLimitDouble(new BoundingBox(85.0, 180.0, -85.0, -180.0));
    }

    public Overlay getStaticOverlay() {
        return getOverlays().get(STATIC_OVERLAY_INDEX);
    }

    public Overlay getUnitOverlay() {
        return getOverlays().get(UNITS_OVERLAY_INDEX);
    }

    public Overlay getZonesOverlay() {
        return getOverlays().get(ZONES_OVERLAY_INDEX);
    }
}
