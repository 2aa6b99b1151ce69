package lu.ixtevo.pssu.eventservice.dto.model;

/**
 * The DTOEventStatus is an enumeration representing the eventService client
 * events state.
 */

public enum DTOEventStatus {

	/**
	 * The constants are listed alphabetically, so ordinal() follows this order.
	 */
	CLOSED,
	ONGOING,
	OPEN;
}
