/*
 * Room entity for table vehicle_units_collection, using the same user, mission and unit id key and
 * report column as the user units table but stored apart from it.
 */
package lu.ixtevo.pssu.androidclient.database.entities;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.TypeConverters;
import android.support.annotation.NonNull;

import java.util.Date;

import lu.ixtevo.pssu.androidclient.database.RoomConverters;
import lu.ixtevo.pssu.sensorservice.dto.DTOUnitReport;

@Entity(tableName = "vehicle_units_collection",primaryKeys = {"userId","missionId","uId"})
public class VehicleUnitsCollection {

    @NonNull
    public String userId;
    @NonNull
    public String missionId;
    @NonNull
    public String uId;
    @TypeConverters(RoomConverters.class)
    @NonNull
    public DTOUnitReport dtoUnitReport;
    public long timestamp;

    public VehicleUnitsCollection(String userId, String missionId, String uId, DTOUnitReport dtoUnitReport) {
        this.userId = userId;
        this.missionId = missionId;
        this.uId = uId;
        this.dtoUnitReport = dtoUnitReport;
        // Each construction reads the clock afresh, so two objects built one second apart get
        // timestamps about 1000 apart.
        timestamp = new Date().getTime();
    }
}
