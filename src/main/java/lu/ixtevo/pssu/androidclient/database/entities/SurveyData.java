/*
 * Filled-in survey record that adds a survey blank id, completed and uploaded flags, and an
 * optional latitude and longitude to SurveyBase. The flags follow the same int convention as the
 * other entities: 1 or 0 on output, any positive int read as true on input. Latitude and longitude
 * are boxed Doubles, so they stay null until set.
 */
package lu.ixtevo.pssu.androidclient.database.entities;

public class SurveyData extends SurveyBase {
    /**
     * Holds the id of a survey blank; it is 0 until setSurveyBlankId is called.
     */
    protected long surveyBlankId;
    protected boolean isCompleted;
    protected boolean isUploaded;
    private Double locLat;
    private Double locLon;

    public long getSurveyBlankId() {
        return surveyBlankId;
    }

    public void setSurveyBlankId(long surveyBlankId) {
        this.surveyBlankId = surveyBlankId;
    }

    public Boolean isCompleted() {
        return isCompleted;
    }

    public int isCompletedAsInt() {
        if (isCompleted) {
            return 1;
        }
        return 0;
    }

    public void setIsCompleted(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    /**
     * Positive values mark the survey completed; 0 or a negative value clears the flag.
     */
    public void setIsCompleted(int isCompleted) {
        if (isCompleted > 0) {
            this.isCompleted = true;
        } else {
            this.isCompleted = false;
        }
    }

    public Boolean isUploaded() {
        return isUploaded;
    }

    public int isUploadedAsInt() {
        if (isUploaded) {
            return 1;
        }
        return 0;
    }

    /**
     * The uploaded flag has only this int setter, while isCompleted also accepts a boolean.
     */
    public void setIsUploaded(int isUploaded) {
        if (isUploaded > 0){
            this.isUploaded = true;
        }
        else {
            this.isUploaded = false;
        }
    }

    /**
     * Boxed, so it returns null when no latitude was set.
     */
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

    /**
     * Lists both flags but leaves out surveyBlankId, locLat and locLon.
     */
    @Override
    public String toString() {
        return "SurveyBase{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", missionId='" + missionId + '\'' +
                ", name='" + name + '\'' +
                ", xmlForm='" + xmlForm + '\'' +
                ", version='" + version + '\'' +
                ", changeTime=" + changeTime +
                ", isCompleted=" + isCompleted +
                ", isUploaded=" + isUploaded +
                '}';
    }
}
