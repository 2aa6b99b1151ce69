package lu.ixtevo.pssu.androidclient.utils.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Combines per-name connection statuses into one overall status. Nothing here is synchronized.
 */
public class ConnectionWatcherTool {

	private static final String LOG_TAG="ConnectionWatcherTool";

	private final HashMap<String, ConnectionStatus> hashMapConnections = new HashMap<String, ConnectionStatus>();
	private ConnectionStatus status = ConnectionStatus.DISCONNECTED;


	/**
	 * updates connection status managed by the desired object
	 * @param index : name of object which connection needs to be managed
	 * @param new_status : status to set for the connection
	 * @return true if the overall status of connections has changed
	 */
	public boolean update(String index, ConnectionStatus new_status) {

		// A repeated index replaces its earlier status. Entries are never removed.
		hashMapConnections.put(index, new_status);
		return determineStatus();
	}

	/**
	 * get the global status of all the connections managed
	 * @return
	 */
	public ConnectionStatus getStatus() {
		return status;
	}

	/**
	 * @return true if the status has changed
	 */
	private boolean determineStatus() {

		// With no entries the status stays at its initial DISCONNECTED and no change is reported.
		if (hashMapConnections.size()>0) {
			ConnectionStatus old_status = status;

			LinkedList<ConnectionStatus> list = new LinkedList<ConnectionStatus>(
					hashMapConnections.values());
			// Starts from one entry's value. The result stays CONNECTED or DISCONNECTED only if
			// every entry matches it. Any mix, or any PARTIALLY_CONNECTED entry, gives
			// PARTIALLY_CONNECTED, e.g. {CONNECTED, DISCONNECTED}.
			status = list.get(0);

			for (ConnectionStatus s : list) {

				if( status == ConnectionStatus.CONNECTED
						&& 		
						s == ConnectionStatus.CONNECTED  ) {
					status = ConnectionStatus.CONNECTED;
				}
				else if( status == ConnectionStatus.DISCONNECTED
						&& 		
						s == ConnectionStatus.DISCONNECTED  ) {
					status = ConnectionStatus.DISCONNECTED;
				}
				else {
					status = ConnectionStatus.PARTIALLY_CONNECTED;

					//early stop, no need to go further
					break;
				}
			}

			if (old_status != status) {
				return true;
			} else {
				return false;
			}
		}else
			return false;


	}

	public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // The mobile network counts as connected even when it is not the active network.
        NetworkInfo mobNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if ((activeNetwork!=null && activeNetwork.isConnected()) || (mobNetwork!=null && mobNetwork.isConnected())) {
        	Log.v(LOG_TAG, ">>> Network evaluated as connected");
            return true;
        } else {
        	Log.v(LOG_TAG, ">>> Network evaluated as disconnected");
            return false;
        }
}
}
