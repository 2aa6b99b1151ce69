package lu.ixtevo.pssu.androidclient.database.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import lu.ixtevo.pssu.androidclient.database.entities.UserUnitsCollection;

/**
 * The interface for the user units data access object, with the same REPLACE insert strategy as
 * VehicleUnitsDao.
 */
@Dao
public interface UserUnitsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(UserUnitsCollection... userUnitsCollection);

    @Query("SELECT * FROM user_units_collection WHERE userId=:userId AND missionId=:missionId")
    LiveData<UserUnitsCollection[]> loadAll(String userId, String missionId);

    @Query("SELECT * FROM user_units_collection")
    LiveData<UserUnitsCollection[]> loadAll();

    // Delete only those units of the given user/mission.
    @Query("DELETE FROM user_units_collection WHERE userId=:userId AND missionId=:missionId")
    void deleteAll(String userId, String missionId);
}
