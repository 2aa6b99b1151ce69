/*
 * Tells what kind of unit status is meant: probe, manual or location.
 */
package lu.ixtevo.pssu.common.enums;

public enum UnitStatusType {
	PROBE,
	MANUAL,
	LOCATION
}
