package lu.ixtevo.tools.http;

import java.io.UnsupportedEncodingException;

import com.google.gson.JsonElement;

import org.apache.http.entity.StringEntity;

/**
 * A request body holding a JSON document, sent as application/json in UTF-8.
 */
public class JsonEntity extends StringEntity {

	public JsonEntity(JsonElement json) throws UnsupportedEncodingException {
		super(json.toString(), "application/json", "UTF-8");
	}
}
