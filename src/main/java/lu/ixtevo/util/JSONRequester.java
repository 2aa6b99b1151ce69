package lu.ixtevo.util;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONRequester
{
    /**
     * GETs url and parses the answer as a JSON object.
     */
    public static JSONObject makeHttpRequest(String url) throws IOException, JSONException
    {
        return new JSONObject(IOUtils.toString(new URL(url), StandardCharsets.UTF_8));
    }
}
