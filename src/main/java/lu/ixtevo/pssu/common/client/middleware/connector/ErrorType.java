package lu.ixtevo.pssu.common.client.middleware.connector;

/**
 * Basic error types that can be used by a connector.
 *
 */
public enum ErrorType {
	INVALID_TOKEN,
	INSUFFICIENT_CREDENTIALS,
	EXPIRED_DATA,
	UNDEFINED
}
