/*
 * Polyline scene item with no fields of its own: its coordinate list comes from DTOSceneItemPoly.
 * makeCopy builds a new DTOSceneItemPolyline with the same metadata and coordinate references,
 * leaving id, index, zIndex, sceneRef, status and the editable flag at their defaults.
 */
package lu.ixtevo.pssu.mapelement.dto;

/**
 * The DTO class for representing sceneItems of type "Polyline"
 * 
 * <ul>
 * <li>SceneService</li>
 * </ul>
 * 
 * 
 */
public class DTOSceneItemPolyline extends DTOSceneItemPoly {

	@Override
	public DTOSceneItem makeCopy() {
		DTOSceneItemPolyline copy = new DTOSceneItemPolyline();
		copy.setAuthor(this.getAuthor());
		copy.setContentType(this.getContentType());
		copy.setCustomProperties(this.getCustomProperties());
		copy.setDescription(this.getDescription());
		copy.setLibrary(this.getLibrary());
		copy.setLibraryCategoryName(this.getLibraryCategoryName());
		copy.setMiddlewareId(this.getMiddlewareId());
		copy.setSource(this.getSource());
		copy.setUniqueLibraryCode(this.getUniqueLibraryCode());
		// Shares the coords list, so points added to or removed from it through either object show
		// in both.
		copy.setCoords(this.getCoords());
		return copy;
	}

}
