/*
 * Status report for a user within a mission: a status string with its change time, an optional
 * message, an optional location with altitude, speed and heading, and two sync flags. The two
 * factories build records that differ only in the downloaded flag: createUserStatusDownloaded sets
 * it, createUserStatusToUpload leaves both flags cleared. Flags are read as Boolean or as 0/1 ints
 * and set only from ints, where any positive value means true. No field is checked for null or
 * range.
 */
package lu.ixtevo.pssu.androidclient.database.entities;

public class UserStatus {
    /**
     * Boxed Integer that stays null until setId is called; getId and setId expose it under the
     * name id.
     */
    private Integer userStatusId;
    private String userId;
    private String missionId;
    private String status;
    private Long statusChangeTime;
    private String message;
    /**
     * All location fields are boxed, so each stays null until its setter runs.
     */
    private Long locTime;
    private Double locLat;
    private Double locLon;
    private Double locAlt;
    private Float locSpeed;
    private Float locHeading;
    /**
     * Both flags start false for objects built with either constructor.
     */
    private boolean isUploaded;
    private boolean isDownloaded;

    // Empty constructor
    public UserStatus() {
    }

    /**
     * Argument order is time, status, mission, user, the reverse of the field declarations; only
     * these four fields are set and the rest stay null or false.
     */
    public UserStatus(Long statusChangeTime, String status,String missionId,String userId) {
        this.statusChangeTime = statusChangeTime;
        this.status = status;
        this.missionId = missionId;
        this.userId = userId;
    }

    /**
     * Gives isDownloaded true and isUploaded false; setIsUploaded(0) matches the default but
     * states both flags explicitly.
     */
    public static UserStatus createUserStatusDownloaded(Long statusChangeTime, String status, String missionId, String userId){
        UserStatus us = new UserStatus(statusChangeTime,status,missionId,userId);
        us.setIsDownloaded(1);
        us.setIsUploaded(0);
        return us;
    }
    /**
     * Leaves both flags false, the same state a plain constructor call gives, here set explicitly.
     */
    public static UserStatus createUserStatusToUpload(Long statusChangeTime, String status, String missionId, String userId){
        UserStatus us = new UserStatus(statusChangeTime,status,missionId,userId);
        us.setIsDownloaded(0);
        us.setIsUploaded(0);
        return us;
    }

    public void setId(Integer id){
        this.userStatusId = id;
    }

    public Integer getId(){
        return this.userStatusId;
    }

    public void setUserId(String id){
        this.userId = id;
    }

    public String getUserId(){
        return this.userId;
    }

    public void setMissionId(String missionId){
        this.missionId = missionId;
    }

    public String getMissionId(){
        return this.missionId;
    }

    public void setStatus(String status){
        this.status = status;
    }

    public String getStatus(){
        return this.status;
    }

    public void setStatusChangeTime(Long statusChangeTime){
        this.statusChangeTime = statusChangeTime;
    }

    public Long getStatusChangeTime(){
        return this.statusChangeTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Long getLocTime() {
        return locTime;
    }

    public void setLocTime(Long locTime) {
        this.locTime = locTime;
    }

    public Double getLocLat() {
        return locLat;
    }

    public void setLocLat(Double locLat) {
        this.locLat = locLat;
    }

    public Double getLocLon() {
        return locLon;
    }

    public void setLocLon(Double locLon) {
        this.locLon = locLon;
    }

    public Double getLocAlt() {
        return locAlt;
    }

    public void setLocAlt(Double locAlt) {
        this.locAlt = locAlt;
    }

    public Float getLocSpeed() {
        return locSpeed;
    }

    public void setLocSpeed(Float locSpeed) {
        this.locSpeed = locSpeed;
    }

    public Float getLocHeading() {
        return locHeading;
    }

    public void setLocHeading(Float locHeading) {
        this.locHeading = locHeading;
    }

    /**
     * Autoboxes the primitive flag, so the result is never null.
     */
    public Boolean isUploaded() {
        return isUploaded;
    }

    public int isUploadedAsInt(){
        if (isUploaded) {
            return 1;
        }
        return 0;
    }

    /**
     * Any positive int gives true; 0 and negatives give false, so 2 becomes true and -1 false.
     */
    public void setIsUploaded(int isUploaded){
        if (isUploaded > 0) {
            this.isUploaded = true;
        }
        else {
            this.isUploaded = false;
        }
    }

    public Boolean isDownloaded() {
        return isDownloaded;
    }

    public int isDownloadedAsInt(){
        if (isDownloaded) {
            return 1;
        }
        return 0;
    }

    /**
     * Uses the same positive-means-true rule as setIsUploaded.
     */
    public void setIsDownloaded(int isDownloaded){
        if (isDownloaded > 0) {
            this.isDownloaded = true;
        }
        else {
            this.isDownloaded = false;
        }
    }

    /**
     * Prints every field, including location and both flags.
     */
    @Override
    public String toString() {
        return "UserStatus{" +
                "userStatusId=" + userStatusId +
                ", userId='" + userId + '\'' +
                ", missionId='" + missionId + '\'' +
                ", status='" + status + '\'' +
                ", statusChangeTime=" + statusChangeTime +
                ", message='" + message + '\'' +
                ", locTime=" + locTime +
                ", locLat=" + locLat +
                ", locLon=" + locLon +
                ", locAlt=" + locAlt +
                ", locSpeed=" + locSpeed +
                ", locHeading=" + locHeading +
                ", isUploaded=" + isUploaded +
                ", isDownloaded=" + isDownloaded +
                '}';
    }
}
