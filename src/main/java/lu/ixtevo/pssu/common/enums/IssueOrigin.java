/*
 * Classifies where an issue arose, from ACL and database through to workflow, or UNKNOWN.
 */
package lu.ixtevo.pssu.common.enums;

public enum IssueOrigin {
	ACL,
	CONFIGURATION,
	DATABASE,
	JMX,
	LDAP,
	NETWORK,
	QUEUING,
	RULE,
	STORAGE,
	TOKEN,
	UNKNOWN,
	WORKFLOW;
}
