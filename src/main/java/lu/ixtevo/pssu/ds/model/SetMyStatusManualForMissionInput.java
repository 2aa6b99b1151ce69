package lu.ixtevo.pssu.ds.model;

import java.util.Date;

import lu.ixtevo.pssu.ds.resources.ManualStatusEnum;

/**
 * Contains all the information necessary to set the status of a user who sends
 * the manual status.
 */
public class SetMyStatusManualForMissionInput {
  /**
   * Package-private so SetUserStatusManualForMissionInput can fill manualStatus, missionId and
   * statusChangeTime, which have no setters here. Position values are boxed: null means never set,
   * and since the setters take a primitive double, a set value cannot go back to null.
   */
  Double altitude;
  Double heading;
  Double latitude;
  Date locationTime;
  Double longitude;
  String message;
  Double speed;

  ManualStatusEnum manualStatus;
  String missionId;
  Date statusChangeTime;

  /**
   * Leaves every field null.
   */
  public SetMyStatusManualForMissionInput() {
  }

  public SetMyStatusManualForMissionInput(ManualStatusEnum manualStatus, String missionId,
      Date statusChangeTime) {

    // statusChangeTime must not be null; it is copied, so later changes to the caller's Date have
    // no effect.
    this.manualStatus = manualStatus;
    this.missionId = missionId;
    this.statusChangeTime = new Date(statusChangeTime.getTime());
  }

  /**
   * @return the altitude
   */
  public Double getAltitude() {
    return this.altitude;
  }

  /**
   * @return the heading
   */
  public Double getHeading() {
    return this.heading;
  }

  /**
   * @return the latitude
   */
  public Double getLatitude() {
    return this.latitude;
  }

  /**
   * @return the locationTime
   */
  public Date getLocationTime() {
    if (this.locationTime == null) {
      return null;
    }
    return new Date(this.locationTime.getTime());
  }

  /**
   * @return the longitude
   */
  public Double getLongitude() {
    return this.longitude;
  }

  /**
   * @return the manualStatus
   */
  public ManualStatusEnum getManualStatus() {
    return this.manualStatus;
  }

  /**
   * @return the message
   */
  public String getMessage() {
    return this.message;
  }

  /**
   * @return missionId
   */
  public String getMissionId() {
    return this.missionId;
  }

  /**
   * @return the speed
   */
  public Double getSpeed() {
    return this.speed;

  }

  /**
   * @return the statusChangeTime
   */
  public Date getStatusChangeTime() {
    // Null after the no-arg constructor; otherwise a copy.
    if (this.statusChangeTime == null) {
      return null;
    }
    return new Date(this.statusChangeTime.getTime());
  }

  /**
   * @param altitude
   *          the altitude to set
   */
  public void setAltitude(double altitude) {
    this.altitude = altitude;
  }

  /**
   * @param heading
   *          the heading to set
   */
  public void setHeading(double heading) {
    this.heading = heading;
  }

  /**
   * @param latitude
   *          the latitude to set
   */
  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  /**
   * @param locationTime
   *          the locationTime to set
   */
  public void setLocationTime(Date locationTime) {
    // Copies the value; a null argument throws NullPointerException, so leave this setter uncalled
    // to keep locationTime unset.
    this.locationTime = new Date(locationTime.getTime());
  }

  /**
   * @param longitude
   *          the longitude to set
   */
  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  /**
   * @param message
   *          the message to set
   */
  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * @param speed
   *          the speed to set
   */
  public void setSpeed(double speed) {
    this.speed = speed;
  }

  @Override
  public String toString() {
    return "SetMyStatusManualForMissionInput [altitude=" + this.altitude + ", heading=" + this.heading + ", latitude="
        + this.latitude + ", locationTime=" + this.locationTime + ", longitude=" + this.longitude + ", manualStatus="
        + this.manualStatus + ", missionId=" + this.missionId + ", speed=" + this.speed + ", statusChangeTime="
        + this.statusChangeTime + ", message=" + this.message + "]";
  }

}
