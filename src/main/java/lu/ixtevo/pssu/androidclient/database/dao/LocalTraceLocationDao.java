/*
 * Declares the queries for the local_trace_locations table. These are an observable read of every
 * stored location, an insert that overwrites rows whose key already exists, and an unconditional
 * delete of all rows.
 */
package lu.ixtevo.pssu.androidclient.database.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import lu.ixtevo.pssu.androidclient.database.entities.LocalTraceLocation;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public interface LocalTraceLocationDao {
    @Query("SELECT * FROM local_trace_locations")
    LiveData<LocalTraceLocation[]> loadAllLocations();

    @Insert(onConflict = REPLACE)
    void insertLocation(LocalTraceLocation... locations);

    @Query("DELETE FROM local_trace_locations")
    void deleteAllLocations();
}
