/*
 * Lists field validation failures: length too high, length too low, or null.
 */
package lu.ixtevo.pssu.common.enums;

public enum ValidationErrorType {
	FIELD_LENGHT_TOO_HIGH,
	FIELD_LENGHT_TOO_LOW,
	FIELD_NULL
}
