/*
 * Request to save a scene, pairing the scene object with a force flag; the scene is stored and
 * returned by reference.
 */
package lu.ixtevo.pssu.mapelement.dto.query;

import lu.ixtevo.pssu.mapelement.dto.DTOScene;

public class SaveScene {

	private boolean force;
	private DTOScene dtoScene;

	public final DTOScene getDtoScene() {
		return this.dtoScene;
	}

	public final boolean isForce() {
		return this.force;
	}

	public final void setDtoScene(DTOScene dtoScene) {
		this.dtoScene = dtoScene;
	}

	public final void setForce(boolean force) {
		this.force = force;
	}
}
