/*
 * Reads a string from a JSON object and returns null instead of throwing when the key is absent or
 * holds JSON null.
 */
package lu.ixtevo.json;

import org.json.JSONException;
import org.json.JSONObject;

public class IxtevoJsonTools
{
    
    public static String getString(JSONObject jsonObject, String key) throws JSONException
    {
        if (jsonObject.isNull(key))
            return null;
        else
            return jsonObject.getString(key);
    }
    
    
}
