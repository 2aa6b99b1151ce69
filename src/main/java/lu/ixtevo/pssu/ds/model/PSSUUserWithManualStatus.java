package lu.ixtevo.pssu.ds.model;

import java.util.Date;

import lu.ixtevo.pssu.ds.resources.ManualStatusEnum;

/**
 * Represents a PSSU user with its manual status
 */
public class PSSUUserWithManualStatus extends PSSUUser {

  /**
   * Inherits PSSUUser's no-arg constructor, so instances also start with the two welcome-message
   * preferences.
   */
  private Date lastManualStatusDate;

  private ManualStatusEnum manualStatus;

  private String primaryLocalisationDeviceId;

  /**
   * False until set; PSSUVehicleWithManualStatus carries no such flag.
   */
  private boolean primaryLocalisationDeviceOfTypeAndroidDevice = false;

  /**
   * @return the lastManualStatusDate
   */
  public Date getLastManualStatusDate() {
    // Copies on read, and the setter copies on write, so the stored timestamp cannot be changed
    // through a Date handed in or out; null stays null.
    if (this.lastManualStatusDate == null) {
      return null;
    }
    return new Date(this.lastManualStatusDate.getTime());
  }

  /**
   * get the manual status enum
   *
   * @return the manual status
   */
  public ManualStatusEnum getManualStatus() {
    return this.manualStatus;
  }

  /**
   * @return the primaryLocalisationDeviceId
   */
  public String getPrimaryLocalisationDeviceId() {
    return this.primaryLocalisationDeviceId;
  }

  /**
   * Gets the isPrimaryLocalisationDeviceOfTypeAndroidDevice
   *
   * @return isPrimaryLocalisationDeviceOfTypeAndroidDevice
   */
  public boolean isPrimaryLocalisationDeviceOfTypeAndroidDevice() {
    return this.primaryLocalisationDeviceOfTypeAndroidDevice;
  }

  /**
   * @param lastManualStatusDate
   *          the lastManualStatusDate to set
   */
  public void setLastManualStatusDate(Date lastManualStatusDate) {
    // Null clears the timestamp; otherwise a copy is kept.
    if (lastManualStatusDate == null) {
      this.lastManualStatusDate = null;
    } else {
      this.lastManualStatusDate = new Date(lastManualStatusDate.getTime());
    }
  }

  /**
   * set a manual status for user
   *
   * @param manualStatus
   *          the manual status to set
   */
  public void setManualStatus(ManualStatusEnum manualStatus) {
    this.manualStatus = manualStatus;
  }

  /**
   * @param primaryLocalisationDeviceId
   *          the primaryLocalisationDeviceId to set
   */
  public void setPrimaryLocalisationDeviceId(String primaryLocalisationDeviceId) {
    this.primaryLocalisationDeviceId = primaryLocalisationDeviceId;
  }

  /**
   * Sets the isPrimaryLocalisationDeviceOfTypeAndroidDevice
   *
   * @param isPrimaryLocalisationDeviceOfTypeAndroidDevice
   *          the value to set
   */
  public void setPrimaryLocalisationDeviceOfTypeAndroidDevice(
      boolean isPrimaryLocalisationDeviceOfTypeAndroidDevice) {
    this.primaryLocalisationDeviceOfTypeAndroidDevice = isPrimaryLocalisationDeviceOfTypeAndroidDevice;
  }

}
