/*
 * Provides the map tile URL and tile sources. getBaseUrl returns one of two public OpenStreetMap
 * URLs from the resources when the default tile source is that layer, and otherwise builds the
 * middleware tile-service URL from the host settings and isHttps. The tile sources, however,
 * always use the three fixed OpenStreetMap base URLs from getBaseUrls, whatever getBaseUrl
 * returns.
 */
package lu.ixtevo.pssu.androidclient.middleware;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Arrays;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.util.OpenStreetMapConstants;
import lu.ixtevo.util.XYZTileSource;

public class MapServiceTools extends MiddlewareServiceTools implements OpenStreetMapConstants {
	final private static String LOG_TAG = MapServiceTools.class.getName();

	// ==============================================================
	//  Constructors
	// ==============================================================
	public MapServiceTools(Context context) {
		super(context);
	}

	//==============================================================
	// Methods to retrieve the config of the server
	//==============================================================


	@Override
	protected boolean isHttps() {
		String preferenceKey_TagHttpsAuthenticationMode = mContext.getString(R.string.settings_tag_mw_http_https_authentication_mode);
		String httpsAutMode = PreferenceManager.getDefaultSharedPreferences(mContext).getString(preferenceKey_TagHttpsAuthenticationMode, "-1");

		// parseBoolean ignores case, so "TRUE" also turns HTTPS on. A missing authentication-mode
		// preference reads as "-1" and leaves HTTPS on.
		return Boolean.parseBoolean(mContext.getString(R.string.settings_mw_maptile_service_is_https))
				&&( ! "0".equals(httpsAutMode));
	}

	@Override
	public String getBaseUrl(){
		// The null checks avoid calling equals on an unset default tile source, and an unset
		// source falls through to the middleware URL.
		String _tileSourceUrl = "";

		// Public OpenStreetMap layers have their own URLs, otherwise use the middleware tile service
		if (XYZTileSource.DEFAULT_TILE_SOURCE != null && XYZTileSource.DEFAULT_TILE_SOURCE.equals(XYZTileSource.OPENSTREETMAPS_4UMAPS_LAYER))
			_tileSourceUrl =  mContext.getString(R.string.settings_mw_osm_4umaps);
        else if (XYZTileSource.DEFAULT_TILE_SOURCE != null && XYZTileSource.DEFAULT_TILE_SOURCE.equals(XYZTileSource.OPENSTREETMAPS_LAYER))
			_tileSourceUrl =  mContext.getString(R.string.settings_mw_osm);
		else {
			String hostPort = getAndCheckHostSettings();

			if (isHttps())
				_tileSourceUrl = "https://" + hostPort + "/" + mContext.getString(R.string.settings_mw_maptile_service_url_extension);
			else
				_tileSourceUrl = "http://" + hostPort + "/" + mContext.getString(R.string.settings_mw_maptile_service_url_extension);
		}

		return _tileSourceUrl;
	}

	/**
	 * Three base URLs are returned in a fixed order, a, b and c.
	 */
	public String[] getBaseUrls() {
		return new String[]{mContext.getString(R.string.settings_mw_osm_a),mContext.getString(R.string.settings_mw_osm_b),mContext.getString(R.string.settings_mw_osm_c)};
	}

	public XYZTileSource createTileSource() {
		return selectTileSource(XYZTileSource.DEFAULT_TILE_SOURCE);
	}

	/**
	 * Creates an XYZ tile source with the given name, using the OpenStreetMap base URLs
	 *
	 * @param tileSource the name of the tile source
	 * @return the new tile source
	 */
	public XYZTileSource selectTileSource(String tileSource) {
		String[] _baseUrl = getBaseUrls();
		Log.d(LOG_TAG, "target URL " + Arrays.toString(_baseUrl) );
		// The tile source uses zoom levels 1 to 19, 256-pixel tiles and the ".png" suffix, and the
		// given name is passed as both the first and the last argument.
		XYZTileSource _tileSource = new XYZTileSource(tileSource, 1, 19, 256, ".png", _baseUrl, tileSource);

		return _tileSource;
	}



	@Override
	protected String getProjectDetailsUrlExtension() {
		return "/rest/out/project";
	}
}
