/*
 * Circle scene item: a DTOCoords center and an Integer radius on top of the DTOSceneItem metadata.
 * makeCopy builds a new circle that shares the metadata and geometry references of the source but
 * leaves id, index, zIndex, sceneRef, status and the editable flag at their defaults.
 */
package lu.ixtevo.pssu.mapelement.dto;

import lu.ixtevo.pssu.mapelement.dto.model.DTOCoords;
import lu.ixtevo.pssu.mapelement.dto.model.DTODescription;
import lu.ixtevo.pssu.mapelement.dto.model.DTOLibrary;

/**
 * The DTO class for representing sceneItems of type "Circle"
 * 
 * <ul>
 * <li>SceneService</li>
 * </ul>
 * 
 * 
 */
public class DTOSceneItemCircle extends DTOSceneItem {

	private DTOCoords	center;

	private Integer		radius;

	public DTOSceneItemCircle() {

	}

	/**
	 * Uses the four-argument base constructor, so contentType stays null until setContentType is
	 * called.
	 */
	public DTOSceneItemCircle(DTODescription description, DTOLibrary library, String uniqueLibraryCode, DTOCoords center,
			Integer radius, String libraryCategoryName) {
		super(description, library, uniqueLibraryCode, libraryCategoryName);
		this.center = center;
		this.radius = radius;
	}

	public DTOCoords getCenter() {
		return this.center;
	}

	public Integer getRadius() {
		return this.radius;
	}

	@Override
	public DTOSceneItem makeCopy() {
		// The no-arg constructor gives a blank circle, and only the fields set below are carried
		// over.
		DTOSceneItemCircle copy = new DTOSceneItemCircle();
		copy.setAuthor(this.getAuthor());
		copy.setContentType(this.getContentType());
		// Passes the same list instance, so custom properties added to the copy also appear on the
		// source.
		copy.setCustomProperties(this.getCustomProperties());
		copy.setDescription(this.getDescription());
		copy.setLibrary(this.getLibrary());
		copy.setLibraryCategoryName(this.getLibraryCategoryName());
		copy.setMiddlewareId(this.getMiddlewareId());
		copy.setSource(this.getSource());
		copy.setUniqueLibraryCode(this.getUniqueLibraryCode());
		// The copy holds the same DTOCoords object, not a new one.
		copy.setCenter(this.getCenter());
		copy.setRadius(this.getRadius());
		return copy;
	}

	public void setCenter(DTOCoords center) {
		this.center = center;
	}

	public void setRadius(Integer radius) {
		this.radius = radius;
	}

}
