package lu.ixtevo.pssu.ds.config;

/**
 * Enum to centralize the constant des logger id. Do reuse add some specific
 * element if double need.
 */
public enum LoggerName {

	/** LDAP audit logger */
	LDAP_AUDIT;
}
