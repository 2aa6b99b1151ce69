package lu.ixtevo.pssu.ds.model;

import java.util.Date;

import lu.ixtevo.pssu.ds.resources.ManualStatusEnum;

/**
 * Represents a PSSU vehicle with its manual status
 */
public class PSSUVehicleWithManualStatus extends PSSUVehicle {

  /**
   * Same status fields as PSSUUserWithManualStatus, but without the Android device flag.
   */
  private Date lastManualStatusDate;
  private ManualStatusEnum manualStatus;
  private String primaryLocalisationDeviceId;

  /**
   * @return the lastManualStatusDate
   */
  public Date getLastManualStatusDate() {
    // Copies on read, as the setter copies on write, so callers never share the stored Date; null
    // stays null.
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
   * set a manual status for vehicle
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

}
