/*
 * Outcomes of an authentication attempt: success, or one failure reason.
 */
package lu.ixtevo.pssu.androidclient.authentication;

public enum AuthenticationResult {
	SUCCESS, WRONG_USER_OR_PASSWORD, NETWORK_DISCONNECTED, SERVER_UNREACHABLE, SSL_HANDSHAKE_ERROR, SSL_PEER_UNVERIFIED_ERROR, UNKNOWN_ERROR;
}
