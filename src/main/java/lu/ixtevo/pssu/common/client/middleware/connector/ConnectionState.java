/*
 * The two connection states a connector reports to its connectivity listeners.
 */
package lu.ixtevo.pssu.common.client.middleware.connector;

public enum ConnectionState {
	CONNECTED,
	DISCONNECTED
}
