/*
 * Point scene item: one DTOCoords position on top of the DTOSceneItem metadata. makeCopy builds a
 * new point that shares the metadata and coordinate references of the source and leaves id, index,
 * zIndex, sceneRef, status and the editable flag at their defaults.
 */
package lu.ixtevo.pssu.mapelement.dto;

import lu.ixtevo.pssu.mapelement.dto.model.DTOCoords;
import lu.ixtevo.pssu.mapelement.dto.model.DTODescription;
import lu.ixtevo.pssu.mapelement.dto.model.DTOLibrary;

/**
 * The DTO class for representing sceneItems of type "Point"
 * 
 * <ul>
 * <li>SceneService</li>
 * </ul>
 * 
 * 
 */
public class DTOSceneItemPoint extends DTOSceneItem {

	private DTOCoords	coords;

	public DTOSceneItemPoint() {

	}

	/**
	 * Leaves coords null; setCoords supplies the position later.
	 */
	public DTOSceneItemPoint(DTODescription description, DTOLibrary library, String uniqueLibraryCode, String libraryCategoryName) {
		super(description, library, uniqueLibraryCode, libraryCategoryName);
	}

	public DTOSceneItemPoint(DTODescription description, DTOLibrary library, String uniqueLibraryCode, String libraryCategoryName,
			DTOCoords coords) {
		super(description, library, uniqueLibraryCode, libraryCategoryName);
		this.coords = coords;
	}

	/**
	 * @return the coords
	 */
	public DTOCoords getCoords() {
		return this.coords;
	}

	@Override
	public DTOSceneItem makeCopy() {
		// Starts from a blank point, so only the fields set below are carried over.
		DTOSceneItemPoint copy = new DTOSceneItemPoint();
		copy.setAuthor(this.getAuthor());
		copy.setContentType(this.getContentType());
		// Shares the custom property list with the source rather than copying it.
		copy.setCustomProperties(this.getCustomProperties());
		copy.setDescription(this.getDescription());
		copy.setLibrary(this.getLibrary());
		copy.setLibraryCategoryName(this.getLibraryCategoryName());
		copy.setMiddlewareId(this.getMiddlewareId());
		copy.setSource(this.getSource());
		copy.setUniqueLibraryCode(this.getUniqueLibraryCode());
		// The copy refers to the same DTOCoords object as the source.
		copy.setCoords(this.getCoords());
		return copy;
	}

	/**
	 * @param coords
	 *            the coords to set
	 */
	public void setCoords(DTOCoords coords) {
		this.coords = coords;
	}

}
