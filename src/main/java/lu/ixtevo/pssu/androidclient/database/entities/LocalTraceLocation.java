/*
 * Room entity for table local_trace_locations that passes latitude, longitude and time unchanged
 * to the Location constructor.
 */
package lu.ixtevo.pssu.androidclient.database.entities;

import android.arch.persistence.room.Entity;

@Entity(tableName = "local_trace_locations")
public class LocalTraceLocation extends Location {


    public LocalTraceLocation(Double locLat, Double locLon, Long locTime) {

        super(locLat, locLon, locTime);
    }

}
