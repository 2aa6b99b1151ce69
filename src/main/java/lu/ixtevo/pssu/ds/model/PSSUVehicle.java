/*
 * Holds a vehicle unit's display name, description and list of typed identifiers, identified as a
 * VEHICLE-typed UnitId built from the inherited uid.
 */
package lu.ixtevo.pssu.ds.model;

import java.util.ArrayList;
import java.util.List;

import lu.ixtevo.pssu.common.dto.UnitId;
import lu.ixtevo.pssu.common.enums.UnitType;

/**
 * Represents a PSSU vehicle
 */
public class PSSUVehicle extends PSSUUnit {

  private String description;
  private String displayName;
  private List<TypeValueComment> vehicleIDs = new ArrayList<>();

  public PSSUVehicle() {

  }

  public PSSUVehicle(String uid, String displayName, String type) {
    this.setUid(uid);
    this.displayName = displayName;
    this.setType(type);
  }

  public void addVehicleID(TypeValueComment vehicleID) {
    // Appends directly, without the addUniqueTypeValueCommentToList helper used for users, so
    // repeated identifiers are all kept.
    this.vehicleIDs.add(vehicleID);
  }

  public String getDescription() {
    return this.description;
  }

  public String getDisplayName() {
    return this.displayName;
  }

  @Override
  public UnitId getUnitId() {
    return new UnitId(UnitType.VEHICLE, this.getUid());
  }

  public List<TypeValueComment> getVehicleIDs() {
    return this.vehicleIDs;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public void setVehicleIDs(List<TypeValueComment> vehicleIDs) {
    // Replaces the list reference, so later addVehicleID calls write into the caller's list
    // object.
    this.vehicleIDs = vehicleIDs;
  }

  @Override
  public String toString() {
    // Prints the type but not the inherited uid.
    return "PSSUVehicle [description=" + this.description + ", displayName=" + this.displayName + ", vehicleIDs="
        + this.vehicleIDs + ", getType()=" + this.getType() + "]";
  }

}
