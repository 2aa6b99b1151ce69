package lu.ixtevo.pssu.androidclient.database.entities;

import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * A recorded position. Entities extending it get one column per field; the optional measures are
 * boxed so that a missing one is stored as NULL.
 */
public class Location {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public Double acceleration;
    public Double accuracy;
    public Double altitude;
    public String collectorId;
    public String deviceId;
    public Double heading;
    @NonNull
    public Double latitude;
    @NonNull
    public Double longitude;
    public Double speed;
    public Float batteryLevel;
    @NonNull
    public Long timestamp;

    public Location(Double latitude, Double longitude, Long timestamp) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.timestamp = timestamp;
    }
}
