package lu.ixtevo.pssu.ds.model;

import lu.ixtevo.pssu.ds.resources.ManualStatusEnum;

/**
 * Contains the information necessary to set the status of a user from one of
 * its devices.
 */
public class SetUserStatusFromDeviceInput {

  String deviceId;
  ManualStatusEnum manualStatus;

  /**
   * No setters: device and status are fixed once constructed, though the package-private fields
   * stay writable from this package.
   */
  public SetUserStatusFromDeviceInput(String deviceId, ManualStatusEnum manualStatus) {
    this.deviceId = deviceId;
    this.manualStatus = manualStatus;
  }

  public String getDeviceId() {
    return this.deviceId;
  }

  public ManualStatusEnum getManualStatus() {
    return this.manualStatus;
  }

  @Override
  public String toString() {
    return "SetUserStatusFromDeviceInput [manualStatus=" + this.manualStatus + ", deviceId=" + this.deviceId + "]";
  }

}
