/*
 * Response that pairs a mission status with a list of scenes, which starts empty and grows through
 * addScene.
 */
package lu.ixtevo.pssu.mapelement.dto.response;

import java.util.ArrayList;
import java.util.List;

import lu.ixtevo.pssu.common.dto.DTOMissionStatus;
import lu.ixtevo.pssu.mapelement.dto.DTOScene;

public class DTOMissionDetails {

	private DTOMissionStatus status;

	private List<DTOScene> scenes = new ArrayList<>();

	public void addScene(DTOScene scene) {
		// Recreates the list if the field is null; setScenes rejects null, so a null here cannot
		// come from that setter.
		if (scenes == null) {
			scenes = new ArrayList<DTOScene>();
		}

		scenes.add(scene);

	}

	public List<DTOScene> getScenes() {
		return scenes;
	}

	public DTOMissionStatus getStatus() {
		return this.status;
	}

	/**
	 * Stores the given list itself, so later changes the caller makes to that list show up here.
	 */
	public void setScenes(List<DTOScene> scenes) {
		if (scenes == null) {
			throw new IllegalArgumentException("Cannot set scenes to null");
		}
		this.scenes = scenes;
	}

	public void setStatus(DTOMissionStatus status) {
		this.status = status;
	}
}
