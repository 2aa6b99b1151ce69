/*
 * Separates units that are users from units that are vehicles.
 */
package lu.ixtevo.pssu.common.enums;

public enum UnitType {
	USER,
	VEHICLE
}
