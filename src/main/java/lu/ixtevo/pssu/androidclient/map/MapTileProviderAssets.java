package lu.ixtevo.pssu.androidclient.map;

import android.content.Context;

import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.tilesource.ITileSource;

/**
 * Tile provider that looks for each tile of the tile source in the application's assets first
 * (path as the tile source names it), then falls back to osmdroid's tile cache, offline archives
 * and the tile server: the module chain of osmdroid's MapTileProviderBasic.
 */
public class MapTileProviderAssets extends MapTileProviderBasic {

    public MapTileProviderAssets(Context context, ITileSource tileSource) {
        super(context, tileSource);
    }
}
