/*
 * Converts DTOSceneItem values to and from a JSON wrapper object holding a "type" member with the
 * runtime class's simple name and a "properties" member with that object's own fields.
 * Serialization records the concrete class; deserialization reads the name back, loads the class
 * by reflection and lets Gson fill it from the properties object.
 */
package lu.ixtevo.pssu.mapelement.dto.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import lu.ixtevo.pssu.mapelement.dto.DTOSceneItem;

public class DTOSceneItemAdapter implements JsonSerializer<DTOSceneItem>, JsonDeserializer<DTOSceneItem> {

	@Override
	public DTOSceneItem deserialize(JsonElement element, Type type, JsonDeserializationContext context)
			throws JsonParseException {
		JsonObject jsonObject = element.getAsJsonObject();
		// If the "type" member is absent, get returns null and the getAsString call throws
		// NullPointerException rather than a JsonParseException.
		String typeName = jsonObject.get("type").getAsString();
		JsonElement jsonElement = jsonObject.get("properties");
		try {
			// The class is looked up only in lu.ixtevo.pssu.mapelement.dto, so a subclass from any
			// other package serializes but fails here as an unknown element type.
			return context.deserialize(jsonElement,
					Class.forName("lu.ixtevo.pssu.mapelement.dto." + typeName));
		} catch (ClassNotFoundException e) {
			throw new JsonParseException("Unknown element type: " + typeName, e);
		}
	}

	@Override
	public JsonElement serialize(DTOSceneItem src, Type type, JsonSerializationContext context) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.add("type", new JsonPrimitive(src.getClass().getSimpleName()));
		// Passing the concrete class makes Gson write the subclass's fields, and since the adapter
		// is registered for DTOSceneItem itself, a subclass type does not route back into this
		// method.
		jsonObject.add("properties", context.serialize(src, src.getClass()));
		return jsonObject;

	}
}
