/*
 * Lists the states that a single notification can be in.
 */
package lu.ixtevo.pssu.eventservice.dto.model;

public enum DTONotificationStatus {

	ABORTED,
	ACKNOWLEDGED,
	FAILED,
	OPEN,
	SENT,
	STATUS_NOK,
	STATUS_OK;
}
