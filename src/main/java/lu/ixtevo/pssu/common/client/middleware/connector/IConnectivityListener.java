/*
 * Callback given the connector whose connection state changed and its new state.
 */
package lu.ixtevo.pssu.common.client.middleware.connector;

public interface IConnectivityListener {

	void onConnectionStatusChange(IConnector connector, ConnectionState status);

}
