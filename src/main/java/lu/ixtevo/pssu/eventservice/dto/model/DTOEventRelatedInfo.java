/*
 * Links an event to what it concerns: a creator, a related event reference, a payload type and
 * time, and user, vehicle, device and scene ids, each an optional XML attribute. The payload time
 * is copied in and out, like the dates in DTOEvent. getRelatedUnitId derives a single UnitId from
 * the user or vehicle id and is kept out of the XML form.
 */
package lu.ixtevo.pssu.eventservice.dto.model;

import java.util.Date;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

import lu.ixtevo.pssu.common.dto.UnitId;
import lu.ixtevo.pssu.common.enums.UnitType;

public class DTOEventRelatedInfo {

    private String creator;
    private String relatedDeviceId;
    private String relatedEventRef;
    private Date relatedPayloadTime;
    private String relatedPayloadType;
    private String relatedUserId;
    private String relatedVehicleId;
    private String relatedSceneId;

    public String getCreator() {
        return creator;
    }

    public String getRelatedDeviceId() {
        return relatedDeviceId;
    }

    public String getRelatedEventRef() {
        return relatedEventRef;
    }

    /**
     * Returns a copy, or null when no time has been set.
     */
    public Date getRelatedPayloadTime() {
        if (relatedPayloadTime == null) {
            return null;
        } else {
            return new Date(relatedPayloadTime.getTime());
        }
    }

    public String getRelatedPayloadType() {
        return relatedPayloadType;
    }

    public String getRelatedSceneId() {
        return relatedSceneId;
    }

    /**
     * XmlTransient keeps JAXB from treating this derived value as a mapped property.
     */
    @XmlTransient
    public UnitId getRelatedUnitId() {
        String unitId = null;
        UnitType unitType = null;

        // The user id wins over the vehicle id. With relatedUserId "u1" and relatedVehicleId "v9"
        // the result is USER/u1; with only "v9" it is VEHICLE/v9. Device and scene ids never
        // count.
        if (getRelatedUserId() != null) {
            unitId = getRelatedUserId();
            unitType = UnitType.USER;
        } else if (getRelatedVehicleId() != null) {
            unitId = getRelatedVehicleId();
            unitType = UnitType.VEHICLE;
        }
        // Both values are still null when neither id is set, so the method returns null rather
        // than an empty UnitId.
        if (unitType != null && unitId != null) {
            return new UnitId(unitType, unitId);
        } else {
            return null;
        }
    }

    public String getRelatedUserId() {
        return relatedUserId;
    }

    public String getRelatedVehicleId() {
        return relatedVehicleId;
    }

    @XmlAttribute( name = "creator", required = false )
    public void setCreator(String creator) {
        this.creator = creator;
    }

    @XmlAttribute( name = "relDeviceId", required = false )
    public void setRelatedDeviceId(String relatedDeviceId) {
        this.relatedDeviceId = relatedDeviceId;
    }

    @XmlAttribute( name = "relEventRef", required = false )
    public void setRelatedEventRef(String relatedEventRef) {
        this.relatedEventRef = relatedEventRef;
    }

    /**
     * Copies the incoming Date so the stored value is not shared with the caller.
     */
    @XmlAttribute( name = "relPayloadTime", required = false )
    public void setRelatedPayloadTime(Date relatedPayloadTime) {
        if (relatedPayloadTime == null) {
            this.relatedPayloadTime = null;
        } else {
            this.relatedPayloadTime = new Date(relatedPayloadTime.getTime());
        }
    }

    @XmlAttribute( name = "relPayloadType", required = false )
    public void setRelatedPayloadType(String relatedPayloadType) {
        this.relatedPayloadType = relatedPayloadType;
    }

    /**
     * Unlike its neighbours, this attribute is named relatedSceneId rather than taking the rel
     * prefix.
     */
    @XmlAttribute( name = "relatedSceneId", required = false )
    public void setRelatedSceneId(String relatedSceneId) {
        this.relatedSceneId = relatedSceneId;
    }

    @XmlAttribute( name = "relUserId", required = false )
    public void setRelatedUserId(String relatedUserId) {
        this.relatedUserId = relatedUserId;
    }

    @XmlAttribute( name = "relVehicleId", required = false )
    public void setRelatedVehicleId(String relatedVehicleId) {
        this.relatedVehicleId = relatedVehicleId;
    }

}
