package lu.ixtevo.tools.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import org.apache.commons.codec.binary.Base64;

/**
 * Type adapter for Google's GSON JSON serialization framework so that
 * <code>byte[]</code>'s are serialized as Base64 Strings instead of the default
 * behaviour.
 * 
 * See also {@link GSONBuilderWrapper}.
 * 
 */
class ByteArrayToBase64TypeAdapter implements JsonSerializer<byte[]>, JsonDeserializer<byte[]> {

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.google.gson.JsonDeserializer#deserialize(com.google.gson.JsonElement,
     * java.lang.reflect.Type, com.google.gson.JsonDeserializationContext)
     */
    @Override
    public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        try {
            // getAsString throws for JSON objects and arrays. The string is converted to UTF-8
            // bytes before Base64 decoding.
            return Base64.decodeBase64(json.getAsString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every JVM supports UTF-8, so this wrapping only satisfies the checked signature.
            throw new JsonParseException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.google.gson.JsonSerializer#serialize(java.lang.Object,java.lang.reflect
     * .Type, com.google.gson.JsonSerializationContext)
     */
    @Override
    public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {

        // The bytes are written as a single JSON string, and deserialize reverses this.
        return new JsonPrimitive(Base64.encodeBase64String(src));
    }
}
