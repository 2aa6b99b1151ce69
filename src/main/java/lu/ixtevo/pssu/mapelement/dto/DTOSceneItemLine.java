/*
 * Line scene item that adds nothing of its own: its coordinate list comes from DTOSceneItemPoly.
 * makeCopy builds a new DTOSceneItemLine with the same metadata and coordinate references, leaving
 * id, index, zIndex, sceneRef, status and the editable flag at their defaults.
 */
package lu.ixtevo.pssu.mapelement.dto;

/**
 * The DTO class for representing sceneItems of type "Line"
 * 
 * <ul>
 * <li>SceneService</li>
 * </ul>
 * 
 * 
 */
public class DTOSceneItemLine extends DTOSceneItemPoly {

	@Override
	public DTOSceneItem makeCopy() {
		DTOSceneItemLine copy = new DTOSceneItemLine();
		copy.setAuthor(this.getAuthor());
		copy.setContentType(this.getContentType());
		copy.setCustomProperties(this.getCustomProperties());
		copy.setDescription(this.getDescription());
		copy.setLibrary(this.getLibrary());
		copy.setLibraryCategoryName(this.getLibraryCategoryName());
		copy.setMiddlewareId(this.getMiddlewareId());
		copy.setSource(this.getSource());
		copy.setUniqueLibraryCode(this.getUniqueLibraryCode());
		// Hands over the same coords list, so changes to the list through either object show in
		// both.
		copy.setCoords(this.getCoords());
		return copy;
	}

}
