/*
 * Rates a location as unsafe, neutral, safe or of unknown status.
 */
package lu.ixtevo.pssu.common.enums;

public enum LocationStatus {
	STATUS_UNSAFE, 
	STATUS_NEUTRAL,
	STATUS_SAFE,
	STATUS_UNKNOWN;
}
