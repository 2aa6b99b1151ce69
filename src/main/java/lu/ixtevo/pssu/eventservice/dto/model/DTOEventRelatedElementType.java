package lu.ixtevo.pssu.eventservice.dto.model;

/**
 * Kind of element an event relates to.
 */
public enum DTOEventRelatedElementType {

	/**
	 * User related event.
	 */
	USER,
	/**
	 * Device related event.
	 */
	DEVICE,
	/**
	 * Vehicule related event.
	 */
	VEHICULE,
	/**
	 * Scene related event.
	 */
	SCENE,
	/**
	 * Place related event.
	 */
	PLACE;

	/**
	 * The constants carry no data beyond their names.
	 */
	private DTOEventRelatedElementType() {
	}
}
