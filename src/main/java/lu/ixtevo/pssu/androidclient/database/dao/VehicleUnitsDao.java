package lu.ixtevo.pssu.androidclient.database.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import lu.ixtevo.pssu.androidclient.database.entities.VehicleUnitsCollection;

/**
 * The interface for the vehicle units data access object
 * The insert operation is done with a REPLACE strategy so that to enforce the uniqueness of vehicles in Room
 * (insert will delete any existing vehicle entries before instanciating the new one)
 */
@Dao
public interface VehicleUnitsDao {
    /**
     * In VehicleUnitsDao_Impl all entries of one call are written in a single transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(VehicleUnitsCollection... vehicleUnitsCollection);

    /**
     * Both ids are compared with =, so a null argument matches no row. The LiveData re-queries
     * after any change to the table.
     */
    @Query("SELECT * FROM vehicle_units_collection WHERE userId=:userId AND missionId=:missionId")
    LiveData<VehicleUnitsCollection[]> loadAll(String userId, String missionId);

    /**
     * With no filter, this returns vehicles of all users and missions.
     */
    @Query("SELECT * FROM vehicle_units_collection")
    LiveData<VehicleUnitsCollection[]> loadAll();

    // Delete only those vehicles of the given user/mission.
    @Query("DELETE FROM vehicle_units_collection WHERE userId=:userId AND missionId=:missionId")
    public void deleteAll(String userId, String missionId);
}
