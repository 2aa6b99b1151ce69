package lu.ixtevo.pssu.ds.model;

import java.time.Instant;
import java.util.Date;

import lu.ixtevo.pssu.ds.resources.ManualStatusEnum;

/**
 * Contains all the information necessary to set the status of a user who does
 * not send the manual status.
 */
public class SetUserStatusManualForMissionInput extends SetMyStatusManualForMissionInput {

  private String deviceIdWhichSendsStatus;
  private String uid;

  /**
   * Leaves uid, status, mission and change time null.
   */
  public SetUserStatusManualForMissionInput() {
  }

  /**
   * Stamps statusChangeTime with the current time and writes the inherited package-private fields
   * directly, since the parent has no setters for them.
   */
  public SetUserStatusManualForMissionInput(String uid, ManualStatusEnum manualStatus, String missionId) {
    this.uid = uid;
    this.manualStatus = manualStatus;
    this.missionId = missionId;
    this.statusChangeTime = Date.from(Instant.now());
  }

  /**
   * @return the deviceIdWhichSendsStatus
   */
  public String getDeviceIdWhichSendsStatus() {
    return this.deviceIdWhichSendsStatus;
  }

  public String getUid() {
    return this.uid;
  }

  /**
   * @param deviceIdWhichSendsStatus
   *          the deviceIdWhichSendsStatus to set
   */
  public void setDeviceIdWhichSendsStatus(String deviceIdWhichSendsStatus) {
    this.deviceIdWhichSendsStatus = deviceIdWhichSendsStatus;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  @Override
  public String toString() {
    // Also appends the parent's toString output, which holds the status, mission and position
    // values.
    return "SetUserStatusManualForMissionInput [uid=" + this.uid + ", deviceIdWhichSendsStatus="
        + this.deviceIdWhichSendsStatus + ", toString()=" + super.toString() + "]";
  }

}
