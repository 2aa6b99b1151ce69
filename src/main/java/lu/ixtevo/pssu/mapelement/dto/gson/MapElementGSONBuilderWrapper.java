/*
 * Builds a new Gson instance on each call, with a fixed date pattern and the DTOSceneItem adapter,
 * so scene items round-trip through their type name.
 */
package lu.ixtevo.pssu.mapelement.dto.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import lu.ixtevo.pssu.mapelement.dto.DTOSceneItem;

public final class MapElementGSONBuilderWrapper {
	
	private MapElementGSONBuilderWrapper() {
		// static only
	}
	
	public static Gson getconfiguredGSONParser() {
		GsonBuilder gsonBuilder = new GsonBuilder();

		gsonBuilder.setDateFormat("yyyyMMdd'T'HH:mm:ss'.'SSSZ");

		gsonBuilder.registerTypeAdapter(DTOSceneItem.class,
				new DTOSceneItemAdapter());

		return gsonBuilder.create();

	}

}
