package lu.ixtevo.pssu.mapelement.dto;

import java.util.List;

import lu.ixtevo.pssu.mapelement.dto.model.DTOCoords;

/**
 * Describes SceneItems of type "Poly"
 * 
 * <ul>
 * <li>SceneService</li>
 * </ul>
 * 
 * 
 */
public abstract class DTOSceneItemPoly extends DTOSceneItem {

	/**
	 * Has no default, so it is null until set. Copies made by subclasses share this list object.
	 */
	private List<DTOCoords>	coords;

	/**
	 * @return the coords
	 */
	public List<DTOCoords> getCoords() {
		return this.coords;
	}

	/**
	 * @param coords
	 *            the coords to set
	 */
	public void setCoords(List<DTOCoords> coords) {
		this.coords = coords;
	}

}
