package lu.ixtevo.pssu.eventservice.dto.model;

/**
 * The DTONotificationsProcessingEventStatus is an enumeration representing the
 * eventService events notifications processing status.
 */
public enum DTONotificationsProcessingEventStatus {

	/**
	 * The constants are listed alphabetically, so ordinal() follows this order.
	 */
	DONE,
	FAILED,
	NEW,
	OPEN;
}
