/*
 * Converts scene items and unit reports to and from JSON with Gson so Room can keep them in text
 * columns. Each to-string method maps null to an empty string and each from-string method maps
 * null or empty back to null, so null survives a round trip. Scene items need extra handling:
 * serialization picks a type by runtime class, and deserialization falls back from the base type
 * to point and adapter forms when parsing fails.
 */
package lu.ixtevo.pssu.androidclient.database;

import android.arch.persistence.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import lu.ixtevo.pssu.androidclient.view.DTOSceneItemPointAdapter;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItem;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemPoint;
import lu.ixtevo.pssu.sensorservice.dto.DTOUnitReport;

import org.apache.commons.lang3.StringUtils;

/**
 * TypeConverters for Room Persistence Library for custom classes
 */
public class RoomConverters {

    @TypeConverter
    public static String fromDTOSceneItem(DTOSceneItem object) {
        Gson gson = new Gson();
        String json;
        if (object != null) {
            if (object instanceof DTOSceneItemPointAdapter) {
                // Adapters are tested before points and are serialized after
                // DTOSceneItemPointAdapter.convert; the explicit type token makes Gson write the
                // fields of the chosen class.
                json = gson.toJson(DTOSceneItemPointAdapter.convert(object), new TypeToken<DTOSceneItemPointAdapter>(){}.getType());
            } else if (object instanceof DTOSceneItemPoint) {
                json = gson.toJson((DTOSceneItemPoint) object, new TypeToken<DTOSceneItemPoint>() {}.getType());
            } else {
                json = gson.toJson(object, new TypeToken<DTOSceneItem>() {
                }.getType());
            }
        } else {
            // The empty string stands for null; toDTOSceneItem turns it back into null.
            json = "";
        }

        return json;
    }

    @TypeConverter
    public static DTOSceneItem toDTOSceneItem(String json) {
        if (StringUtils.isNotEmpty(json)) {
            try {
                Type type = new TypeToken<DTOSceneItem>() {
                }.getType();
                // Parsing as the base type can throw; the catch then retries the same JSON as a
                // point.
                return new Gson().fromJson(json, type);
            } catch (Exception e) {
                // DTOSceneItem can't be converted to String and back, this is a tentative to convert to DTOSceneItemPoint
                Type type = new TypeToken<DTOSceneItemPoint>() {}.getType();
                // Parsed before the adapter attempt so it can be returned if that attempt throws;
                // this call is outside any try, so its own failure propagates to the caller.
                DTOSceneItemPoint tempObject = new Gson().fromJson(json, type);
                try {
                    // Prefer the base of a DTOSceneItemPointAdapter; fall back to the DTOSceneItemPoint if that fails
                        Type typeAdapter = new TypeToken<DTOSceneItemPointAdapter>() {}.getType();
                        DTOSceneItemPointAdapter tempObjectAdapter = new Gson().fromJson(json, typeAdapter);
                        // The adapter's base is preferred; if parsing as an adapter or getBase
                        // throws, the point parsed above is returned instead.
                        return tempObjectAdapter.getBase();
                } catch (Exception ex) {
                    return tempObject;
                }
            }
        }
        return null;
    }

    @TypeConverter
    public static String fromDTOUnitReport(DTOUnitReport object) {
        Gson gson = new Gson();
        String json;
        if (object != null) {
            json = gson.toJson(object, new TypeToken<DTOUnitReport>(){}.getType());
        } else {
            json = "";
        }

        return json;
    }

    @TypeConverter
    public static DTOUnitReport toDTOUnitReport(String json) {
        if (StringUtils.isNotEmpty(json)) {
            Type type = new TypeToken<DTOUnitReport>() {
            }.getType();
            // No fallback here: a Gson parse failure propagates to the caller.
            return new Gson().fromJson(json, type);
        }
        return null;
    }

    @TypeConverter
    public static String fromDTOSceneItemPointAdapter(DTOSceneItemPointAdapter object) {
        Gson gson = new Gson();
        String json;
        if (object != null) {
            json = gson.toJson(object, new TypeToken<DTOSceneItemPointAdapter>(){}.getType());

        } else {
            json = "";
        }

        return json;
    }

    @TypeConverter
    public static DTOSceneItemPointAdapter toDTOSceneItemPointAdapter(String json) {
        if (StringUtils.isNotEmpty(json)) {
            Type type = new TypeToken<DTOSceneItemPointAdapter>() {
            }.getType();
            // Empty or null input gives null, mirroring the empty string written for a null
            // adapter.
            return new Gson().fromJson(json, type);
        }
        return null;
    }

}
