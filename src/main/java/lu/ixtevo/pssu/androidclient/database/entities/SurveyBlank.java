/*
 * Survey form record that adds a downloaded flag and an identity-and-location-required flag to
 * SurveyBase. Each flag has a boolean getter, an int twin that returns 1 for true and 0 for false,
 * and setters taking either a boolean or an int, where any positive int means true, so the flags
 * convert both ways between booleans and integer values.
 */
package lu.ixtevo.pssu.androidclient.database.entities;

public class SurveyBlank extends SurveyBase {
    protected boolean isDownloaded;
    protected boolean isIdentityAndLocationRequired;

    /**
     * Autoboxes the primitive field, so the result is never null.
     */
    public Boolean isDownloaded() {
        return isDownloaded;
    }

    public int isDownloadedAsInt() {
        if (isDownloaded) {
            return 1;
        }
        return 0;
    }

    /**
     * Any value above zero gives true; zero and negatives give false, so 1 becomes true and -1
     * becomes false.
     */
    public void setIsDownloaded(int isDownloaded) {
        if (isDownloaded > 0) {
            this.isDownloaded = true;
        } else {
            this.isDownloaded = false;
        }
    }

    public void setIsDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public int isIdentityAndLocationRequiredAsInt() {
        if (isIdentityAndLocationRequired) {
            return 1;
        }
        return 0;
    }

    public boolean isIdentityAndLocationRequired() {
        return isIdentityAndLocationRequired;
    }

    public void setIsIdentityAndLocationRequired(int isIdentityAndLocationRequired) {
        if (isIdentityAndLocationRequired > 0) {
            this.isIdentityAndLocationRequired = true;
        } else {
            this.isIdentityAndLocationRequired = false;
        }
    }

    public void setIsIdentityAndLocationRequired(boolean isIdentityAndLocationRequired) {
        this.isIdentityAndLocationRequired = isIdentityAndLocationRequired;
    }

    /**
     * Keeps the SurveyBase{ prefix and appends both flags after changeTime.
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
                ", isDownloaded=" + isDownloaded +
                ", isIdentityAndLocationRequired=" + isIdentityAndLocationRequired +
                '}';
    }
}
