/*
 * Lists the possible outcomes of a login, including separate success and failure values for Azure
 * authentication.
 */
package lu.ixtevo.pssu.androidclienttrackme.authentication;

/**
 * Results of an authentication attempt.
 */
public enum AuthenticationResult {
    SUCCESS, WRONG_USER_OR_PASSWORD, NETWORK_DISCONNECTED, SERVER_UNREACHABLE, SSL_HANDSHAKE_ERROR, SSL_PEER_UNVERIFIED_ERROR, UNKNOWN_ERROR,
    SUCCESS_AZURE_AUTH, FAIL_AZURE_AUTH
}
