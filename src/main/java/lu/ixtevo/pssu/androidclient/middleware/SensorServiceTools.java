package lu.ixtevo.pssu.androidclient.middleware;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.middleware.retrofit.SensorServiceAPI;
import lu.ixtevo.pssu.androidclient.middleware.sensor.SensorSample;
import lu.ixtevo.pssu.androidclient.utils.ssl.SSLUtils;
import lu.ixtevo.pssu.common.client.middleware.connector.sensor.interfaces.ISensorServiceInterface;
import lu.ixtevo.pssu.common.client.middleware.connector.sensor.interfaces.json.SensorServiceInterfaceJson;
import lu.ixtevo.pssu.sensorservice.dto.IdKeyEnum;

import retrofit2.Retrofit;

/**
 * Builds sensor service URLs and sends readings as single UDP datagrams. Each message is framed by
 * '#' and carries $key$value pairs.
 */
public class SensorServiceTools extends MiddlewareServiceTools {

	private static final String LOG_TAG = SensorServiceTools.class.getSimpleName();

	protected static final String SENSOR_SERVICE_LOCATION_DATE_FORMAT = "yyyyMMdd'T'HH:mm:ss'.'SSSZ";

	public SensorServiceTools(Context context, Handler handler) {
		super(context, handler);
	}

	public SensorServiceTools(Context context) {
		super(context);
	}

	@Override
	protected String getBaseUrl() {
		String baseUrl;
		String nFleetBaseUri = getAndCheckHostSettings();
		if (isHttps())
			baseUrl = "https://" + nFleetBaseUri + "/" + mContext.getString(R.string.settings_mw_sensor_service_url_extension);
		else
			baseUrl = "http://" + nFleetBaseUri + "/" + mContext.getString(R.string.settings_mw_sensor_service_url_extension);
		return baseUrl;
	}

	@Override
	protected boolean isHttps() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
		String authenticationMode = settings.getString(mContext.getString(R.string.settings_tag_mw_http_https_authentication_mode), "-1");
		// HTTPS is used only when the resource flag is the exact string "true" and the stored
		// authentication mode is not "0". A missing preference reads as "-1", so it keeps HTTPS
		// on.
		return "true".equals(mContext.getString(R.string.settings_mw_sensor_service_is_https))
				&& !"0".equals(authenticationMode);
	}

	/**
	 * Translate the provided  {@link IdKeyEnum} to it's corresponding UDP string value
	 * @param ike {@link IdKeyEnum}
	 * @return The corresponding UDP string value
	 */
	protected static String translateStringEnumToUdpStringValue(IdKeyEnum ike) {
		// For example, LAT becomes "$lat$". The value is appended directly after it, with no
		// separator.
		return "$" + ike.name().toLowerCase(Locale.ROOT) + "$";
	}

	/**
	 * Builds and format sensor data as follow: #sensor_id$lat$48.8549$lng$2.37544$alt$344.848754$time$20160218T10:03:50.061+Z$spd$54.9442250$hdg$143.942368$acc$56.12$bat$35$req$1452782446810#
	 * @param sensorId
	 * @param location Location to send to the sensor server
	 * @param batteryLevel Current battery level
	 * @param requestId Additional request Id
	 * @return Formatted data to send to the sensor service
	 */
    protected static String buildSensorServiceLocationData(String sensorId, Location location, Float batteryLevel, String requestId) {

    	// The sensor id, lat, lng and time are always written. Every other field is left out
    	// entirely, key included, when its value is absent.
    	StringBuffer toBeSent = new StringBuffer(256);

    	// add sensor id as begin key
    	toBeSent.append("#");
    	toBeSent.append(sensorId);

        // add latitude
    	toBeSent.append(translateStringEnumToUdpStringValue(IdKeyEnum.LAT));
        toBeSent.append(String.valueOf(location.getLatitude()));

        // add longitude
    	toBeSent.append(translateStringEnumToUdpStringValue(IdKeyEnum.LNG));
        toBeSent.append(String.valueOf(location.getLongitude()));

        // add altitude
        if (location.hasAltitude()) {
        	toBeSent.append(translateStringEnumToUdpStringValue(IdKeyEnum.ALT));
        	toBeSent.append(location.getAltitude());
        }

        // add date
        toBeSent.append(translateStringEnumToUdpStringValue(IdKeyEnum.TIME));
        // A new formatter per call, using the device's default time zone and locale. The trailing
        // Z prints an offset such as +0100, giving e.g. 20160218T10:03:50.061+0100.
        SimpleDateFormat sdf = new SimpleDateFormat(SENSOR_SERVICE_LOCATION_DATE_FORMAT);
        // getTime() is a long. It is boxed to Long, which DateFormat.format(Object) accepts as
        // epoch milliseconds.
        toBeSent.append(sdf.format(location.getTime()));

        // add speed
        if(location.hasSpeed()) {
        	toBeSent.append(translateStringEnumToUdpStringValue(IdKeyEnum.SPD));
        	toBeSent.append(location.getSpeed());
        }

        // add heading
        if(location.hasBearing()) {
        	toBeSent.append(translateStringEnumToUdpStringValue(IdKeyEnum.HDG));
        	toBeSent.append(location.getBearing());
        }

        // add accuracy
        if(location.hasAccuracy()) {
        	toBeSent.append(translateStringEnumToUdpStringValue(IdKeyEnum.ACC));
        	toBeSent.append(location.getAccuracy());
        }

        // add battery level
        if(batteryLevel != null) {
        	toBeSent.append(translateStringEnumToUdpStringValue(IdKeyEnum.BAT));
        	toBeSent.append(String.valueOf(batteryLevel));
        }

        // add request ID
        if(requestId != null && !requestId.isEmpty()) {
        	toBeSent.append(translateStringEnumToUdpStringValue(IdKeyEnum.REQ));
        	toBeSent.append(requestId);
        }

        // return formatted data
        return toBeSent.append("#").toString();
    }
    /**
     * Sends data in UDP to the IP/host and the port specified
     *
     * @param data
     * @param host
     * @param port
     * @return
     */
    public static boolean sendSensorData(String data, String host, int port) {
        InetAddress inetAdress;
        try {
            // This may block on a name lookup. An unresolvable host returns false and nothing is
            // sent.
            inetAdress = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            Log.w(LOG_TAG, "Exception when getting InetAddress for host "
                    + host + ": " + e);
            // Cannot get inetAdress, stop processing location.
            return false;
        }
        DatagramSocket clientSocket = null;
        try {
            clientSocket = new DatagramSocket();
            // UDP gives no delivery confirmation, so true only means the datagram was handed to
            // the socket.
            byte[] dataBytes = data.getBytes();
            DatagramPacket sendPacket = new DatagramPacket(dataBytes,
                    dataBytes.length, inetAdress, port);
            clientSocket.send(sendPacket);
        } catch (SocketException e) {
            Log.w(LOG_TAG, "Exception creating DatagramSocket "
                    + Log.getStackTraceString(e));
            return false;
        } catch (IOException e) {
            Log.w(LOG_TAG, "Exception when sending location data to " + host
                    + ":" + port + " : " + Log.getStackTraceString(e));
            return false;
        } finally {
            // The socket is closed on every path, including the early returns above.
            if (clientSocket != null)
                clientSocket.close();
        }
        return true;
    }

    /**
     * Sends a location to the given host IP
     * @param sensorId
     * @param location
     * @param ip
     * @param port
     * @param batteryLevel
     * @param valueEnableCameraRequest
     * @return true if sent
     */
	public static boolean sendLocationData(String sensorId, Location location, String ip, int port,
			Float batteryLevel, String valueEnableCameraRequest) {
		// The camera request value travels as the req field.
		String builtData = buildSensorServiceLocationData(sensorId, location, batteryLevel, valueEnableCameraRequest);
		return sendSensorData(builtData, ip, port);
	}

	/**
	 * Sends a list of sensor to the given host IP
	 * @param sensorId
	 * @param date
	 * @param samples
	 * @param ip
	 * @param port
	 * @return true if sent
	 */
	public static boolean sendSensorSampleData(String sensorId, Date date, List<SensorSample> samples, String ip, int port) {
		// An empty list returns false without sending anything. A null list throws.
		if(samples.size()<1)
			return false;
		else {
			String builtData = buildSensorServiceSampleData(sensorId, date, samples);
			return sendSensorData(builtData, ip, port);
		}
	}

	/**
	 * Here time is raw epoch milliseconds, not the formatted date used for locations. Example:
	 * #id$time$1452782446810$TYPE$value#. Type keys come from toString() as-is, not lowercased.
	 */
	public static String buildSensorServiceSampleData(String sensorId, Date date, List<SensorSample> samples) {
		StringBuffer uploadSample = new StringBuffer(256);

    	// add sensor id as begin key
		uploadSample.append("#");
		uploadSample.append(sensorId);

        // add date
		uploadSample.append("$time$");
		uploadSample.append(date.getTime());

		for (SensorSample sensorSample : samples) {

        	// add sensor type as string
			uploadSample.append("$");
			uploadSample.append(sensorSample.getType().toString());
			uploadSample.append("$");
			uploadSample.append(sensorSample.getValue());

		}
		return uploadSample.append("#").toString();
	}

	/**
	 * Returns null when construction or init() throws IOException, so callers must check for null.
	 */
	public ISensorServiceInterface initSensorServiceInterface() {
		ISensorServiceInterface sensorServiceInterface = null;
		try {
			sensorServiceInterface = new SensorServiceInterfaceJson(getBaseUrl(),
					SSLUtils.createHttpUtilsFollowingSettings(mContext));
			sensorServiceInterface.init();
		} catch (IOException e) {
			Log.w(LOG_TAG, String.format("Exception in initSensorServiceInterface: %s", Log.getStackTraceString(e)));
			return null;
		}
		return sensorServiceInterface;
	}

	/**
	 * Each call builds a fresh tools instance and Retrofit adapter from the given context.
	 */
	public static SensorServiceAPI buildSensorServiceAPI(Context context, boolean isSelfSigned) {
		SensorServiceTools sensorServiceTools = new SensorServiceTools(context);
		Retrofit retrofit = sensorServiceTools.initRetrofitAdapter(isSelfSigned);
		return retrofit.create(SensorServiceAPI.class);
	}

	@Override
	protected String getProjectDetailsUrlExtension() {
		return "/rest/out/project";
	}
}
