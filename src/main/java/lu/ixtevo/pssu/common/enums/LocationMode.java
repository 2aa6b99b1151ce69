/*
 * Tells how a location was obtained: by GPS, set manually, or unknown.
 */
package lu.ixtevo.pssu.common.enums;

public enum LocationMode {

	GPS, 
	MANUAL,
	UNKNOWN;
}
