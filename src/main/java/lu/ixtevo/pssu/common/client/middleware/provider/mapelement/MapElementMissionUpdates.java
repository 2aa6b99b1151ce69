/*
 * Extends a mission's name and modification time with the list of scenes updated for it. The list
 * is stored as passed, with no copy and no null check.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.mapelement;

import java.util.List;

public class MapElementMissionUpdates extends MapeElementMissionStatus {
	
	private final List<Scene> updatedScenes;
	
	public MapElementMissionUpdates(String missionName, long modTime, List<Scene> updatedScenes) {
		super(missionName, modTime);
		this.updatedScenes = updatedScenes;
	}

	public List<Scene> getUpdatedScenes() {
		return this.updatedScenes;
	}

	
}
