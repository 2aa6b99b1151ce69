/*
 * Declares the queries for the scene_collection table. Each loadAll overload returns observable
 * rows filtered by a different combination of userId, missionId and offlinePOI. insert overwrites
 * rows whose key already exists. The delete methods remove rows matching the same filters, or a
 * single row picked by uId.
 */
package lu.ixtevo.pssu.androidclient.database.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import lu.ixtevo.pssu.androidclient.database.entities.SceneCollection;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public interface SceneDao {
    @Query("SELECT * FROM scene_collection " +
            "WHERE userId=:userId " +
            "AND missionId=:missionId")
    LiveData<SceneCollection[]> loadAll(String userId, String missionId);

    /**
     * Unlike the first overload, this one ignores userId and returns matching rows for every user
     * of the mission.
     */
    @Query("SELECT * FROM scene_collection " +
            "WHERE missionId=:missionId " +
            "AND offlinePOI=:offlinePOI")
    LiveData<SceneCollection[]> loadAll(String missionId, Boolean offlinePOI);

    @Query("SELECT * FROM scene_collection " +
            "WHERE offlinePOI=:offlinePOI")
    LiveData<SceneCollection[]> loadAll(Boolean offlinePOI);

    /**
     * A null Boolean for offlinePOI becomes offlinePOI=NULL, which SQL never treats as true, so
     * that filter matches no rows.
     */
    @Query("SELECT * FROM scene_collection " +
            "WHERE userId=:userId " +
            "AND missionId=:missionId " +
            "AND offlinePOI=:offlinePOI")
    LiveData<SceneCollection[]> loadAll(String userId, String missionId, Boolean offlinePOI);

    @Insert(onConflict = REPLACE)
    void insert(SceneCollection... sceneCollection);

    @Query("DELETE FROM scene_collection " +
            "WHERE userId=:userId " +
            "AND missionId=:missionId")
    void deleteAll(String userId, String missionId);

    @Query("DELETE FROM scene_collection " +
            "WHERE userId=:userId " +
            "AND missionId=:missionId " +
            "AND offlinePOI=:offlinePOI")
    void deleteAll(String userId, String missionId, Boolean offlinePOI);

    /**
     * uId comes before offlinePOI in the parameter list. offlinePOI is a primitive boolean here,
     * so it cannot be null.
     */
    @Query("DELETE FROM scene_collection " +
            "WHERE userId=:userId " +
            "AND missionId=:missionId " +
            "AND offlinePOI=:offlinePOI " +
            "AND uId=:uId")
    void delete(String userId, String missionId, Long uId, boolean offlinePOI);
}
