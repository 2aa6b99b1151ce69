/*
 * Three plain status constants with no fields or methods.
 */
package lu.ixtevo.pssu.sensorservice.dto;

public enum PushLocationStatusEnum {
	PENDING, ACKNOWLEDGEMENT, TIMEOUT
}
