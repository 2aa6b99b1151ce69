/*
 * Tracks the connection state of the middleware services and reduces it to one ConnectionStatus.
 * The constructor fixes, for each service type, whether that service is checked. Connected flags
 * are then filled from shared preferences by loadConnectionStatusesFromSharedParameter, or set
 * directly on the per-type entries. getConnectionStatus then combines the checked entries.
 */
package lu.ixtevo.pssu.androidclient.middleware;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.utils.connection.ConnectionStatus;

public class ServicesConnectionStatus {

	/**
	 * The main constructor fills this with exactly six entries and nothing adds to it later, so
	 * get returns null only for a type outside those six.
	 */
	private final Map<MiddlewareType, ServiceConnectionStatus> mapServiceConnectionStatus = new HashMap<MiddlewareType, ServiceConnectionStatus>();

	public ServicesConnectionStatus(
			boolean directory_service_checked, 
			boolean sensor_service_checked,
			boolean event_service_checked,
			boolean camera_service_checked,
			boolean mapElement_service_checked,
			boolean mapTile_service_checked
			) {
		super();
		mapServiceConnectionStatus.put(MiddlewareType.DIRECTORY_SERVICE, new ServiceConnectionStatus(directory_service_checked));
		mapServiceConnectionStatus.put(MiddlewareType.SENSOR_SERVICE, new ServiceConnectionStatus(sensor_service_checked));
		mapServiceConnectionStatus.put(MiddlewareType.EVENT_SERVICE, new ServiceConnectionStatus(event_service_checked));
		mapServiceConnectionStatus.put(MiddlewareType.CAMERA_SERVICE, new ServiceConnectionStatus(camera_service_checked));
		mapServiceConnectionStatus.put(MiddlewareType.MAPELEMENT_SERVICE, new ServiceConnectionStatus(mapElement_service_checked));
		mapServiceConnectionStatus.put(MiddlewareType.MAPTILE_SERVICE, new ServiceConnectionStatus(mapTile_service_checked));
	}

	/**
	 * The map tile service is left unchecked, so it never affects the combined status.
	 */
	public ServicesConnectionStatus(
			boolean directory_service_checked, 
			boolean sensor_service_checked,
			boolean event_service_checked,
			boolean camera_service_checked,
			boolean mapElement_service_checked
			) {
		this(
				directory_service_checked,
				sensor_service_checked,
				event_service_checked,
				camera_service_checked,
				mapElement_service_checked,
				false
				);
	}

	public ServiceConnectionStatus getServiceConnectionStatus(
			MiddlewareType type) {
		return mapServiceConnectionStatus.get(type);
	}

	public ConnectionStatus getConnectionStatus() {
		boolean isConnected = false;
		boolean isNotConncted = false;
		// Unchecked services are skipped entirely, whatever their connected flag.
		for (ServiceConnectionStatus serviceConnectionStatus : mapServiceConnectionStatus.values()) {

			if (serviceConnectionStatus.isCheck()) {
				if (serviceConnectionStatus.isConnected())
					isConnected = true;
				else
					isNotConncted = true;
			}
		}

		// CONNECTED needs at least one checked service connected and none disconnected. A mix of
		// connected and disconnected gives PARTIALLY_CONNECTED. Anything else is DISCONNECTED,
		// including the case where no service is checked. For example, sensor checked and
		// connected plus camera checked but not connected gives PARTIALLY_CONNECTED.
		if (isConnected && !isNotConncted)
			return ConnectionStatus.CONNECTED;
		else if (isConnected && isNotConncted)
			return ConnectionStatus.PARTIALLY_CONNECTED;
		else
			return ConnectionStatus.DISCONNECTED;
	}

	public void loadConnectionStatusesFromSharedParameter(Context context) {

		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(context);
		
		// Only five types are loaded here, so the map tile entry keeps whatever connected flag it
		// already had.
		loadConnectionStatusForServiceType(context, sharedPref, R.string.settings_tag_status_connection_camera, MiddlewareType.CAMERA_SERVICE);
		loadConnectionStatusForServiceType(context, sharedPref, R.string.settings_tag_status_connection_sensor, MiddlewareType.SENSOR_SERVICE);
		loadConnectionStatusForServiceType(context, sharedPref, R.string.settings_tag_status_connection_directory, MiddlewareType.DIRECTORY_SERVICE);
		loadConnectionStatusForServiceType(context, sharedPref, R.string.settings_tag_status_connection_mapelement, MiddlewareType.MAPELEMENT_SERVICE);
		loadConnectionStatusForServiceType(context, sharedPref, R.string.settings_tag_status_connection_event, MiddlewareType.EVENT_SERVICE);

	}

	private void loadConnectionStatusForServiceType(Context context, SharedPreferences sharedPref,
			int stringResId, MiddlewareType middlewareType) {
		// A missing key reads as DISCONNECTED. A stored string that is not the name of a
		// ConnectionStatus constant makes valueOf throw IllegalArgumentException.
		ConnectionStatus connectionStatus = ConnectionStatus.valueOf(sharedPref.getString(context.getString(stringResId),
				ConnectionStatus.DISCONNECTED.name()));
		ServiceConnectionStatus serviceConnectionStatusCamera = mapServiceConnectionStatus
				.get(middlewareType);
		// Only CONNECTED sets the flag to true. PARTIALLY_CONNECTED and DISCONNECTED both store
		// false.
		switch (connectionStatus) {
		case CONNECTED:
			serviceConnectionStatusCamera.setConnected(true);
			break;
		default:
			serviceConnectionStatusCamera.setConnected(false);
		}
	}
}
