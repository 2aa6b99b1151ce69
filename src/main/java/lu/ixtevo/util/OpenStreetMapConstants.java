/*
 * Names a preferences store and the keys used in it for the map's tile source, scroll position,
 * zoom level and whether the location and compass overlays are shown; interface fields are
 * implicitly public, static and final.
 */
package lu.ixtevo.util;

/**
 * The class OpenStreetMapConstants act as a container for constant values.
 */
public interface OpenStreetMapConstants
{

        // ===========================================================
        // Final Fields
        // ===========================================================

        public static final String PREFS_NAME = "org.andnav.osm.prefs";
        public static final String PREFS_TILE_SOURCE = "tilesource";
        public static final String PREFS_SCROLL_X = "scrollX";
        public static final String PREFS_SCROLL_Y = "scrollY";
        public static final String PREFS_ZOOM_LEVEL = "zoomLevel";
        public static final String PREFS_SHOW_LOCATION = "showLocation";
        public static final String PREFS_SHOW_COMPASS = "showCompass";
}
