/*
 * Lets callers add or remove connectivity listeners and read a connector's current connection
 * state.
 */
package lu.ixtevo.pssu.common.client.middleware.connector;

public interface IConnectorConnectivity {

	void addConnectivityListener(IConnectivityListener listener);

	void removeConnectivityListener(IConnectivityListener listener);

	ConnectionState getConnectionState();

}
