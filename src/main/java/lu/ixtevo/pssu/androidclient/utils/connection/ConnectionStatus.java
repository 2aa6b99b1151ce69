/*
 * Three connection states, with PARTIALLY_CONNECTED between connected and disconnected.
 */
package lu.ixtevo.pssu.androidclient.utils.connection;

public enum ConnectionStatus {
	CONNECTED,
	PARTIALLY_CONNECTED,
	DISCONNECTED,
}
