/*
 * Mutable query holder naming a mission, a unit and a range limit for location data, together with
 * a token string; every field is a plain reference assigned only through its setter and is null
 * until then.
 */
package lu.ixtevo.pssu.sensorservice.dto.query;

import lu.ixtevo.pssu.common.dto.UnitId;
import lu.ixtevo.pssu.sensorservice.dto.DTORangeLimit;

/**
 * Query class for obtaining the location data of a device for a given time range
 */
public class DTOGetLocationRange {
    private String missionId;
    /**
     * The bounds are kept inside a DTORangeLimit and are not checked or ordered by this class.
     */
    private DTORangeLimit rangeLimit;
    private String token;
    private UnitId unitId;

    public String getMissionId() {
        return missionId;
    }

    public DTORangeLimit getRangeLimit() {
        return rangeLimit;
    }

    public String getToken() {
        return token;
    }

    public UnitId getUnitId() {
        return unitId;
    }

    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }

    public void setRangeLimit(DTORangeLimit rangeLimit) {
        this.rangeLimit = rangeLimit;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUnitId(UnitId unitId) {
        this.unitId = unitId;
    }


}
