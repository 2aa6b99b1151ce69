/*
 * Room entity for table scene_collection that holds one scene item adapter per user, mission, uId
 * and offline flag, with the constructor only copying its five arguments into the public fields
 * Room reads and writes.
 */
package lu.ixtevo.pssu.androidclient.database.entities;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.TypeConverters;
import android.support.annotation.NonNull;

import lu.ixtevo.pssu.androidclient.database.RoomConverters;
import lu.ixtevo.pssu.androidclient.view.DTOSceneItemPointAdapter;

/**
 * Because offlinePOI is part of the key, the same uId can appear twice for one user and mission,
 * once with each flag value.
 */
@Entity(
        tableName = "scene_collection",
        primaryKeys = {"userId", "missionId", "uId", "offlinePOI"}
)
public class SceneCollection {
    @NonNull
    public String userId;
    @NonNull
    public String missionId;
    @NonNull
    public Long uId;
    // Room can't store this adapter type in a column directly, so RoomConverters turns it into a
    // column value and back.
    @TypeConverters(RoomConverters.class)
    @NonNull
    public DTOSceneItemPointAdapter dtoSceneItemAdapter;
    @NonNull
    public Boolean offlinePOI;

    public SceneCollection(String userId, String missionId, Long uId, DTOSceneItemPointAdapter dtoSceneItemAdapter, Boolean offlinePOI) {
        this.userId = userId;
        this.missionId = missionId;
        this.uId = uId;
        this.dtoSceneItemAdapter = dtoSceneItemAdapter;
        this.offlinePOI = offlinePOI;
    }
}
