/*
 * Lists notification kinds, each flagged at construction with whether an acknowledgment is
 * expected: GENERAL is not, while HEADCOUNT and LOCATION_REQUEST are.
 */
package lu.ixtevo.pssu.androidclient.view;

public enum NotificationType {

    GENERAL(false), HEADCOUNT(true), LOCATION_REQUEST(true);

    private boolean isAcknowledgmentExpected;

    private NotificationType(boolean acknowledgmentExpected) {
        this.isAcknowledgmentExpected = acknowledgmentExpected;

    }

    public boolean isAcknowledgmentExpected() {
        return isAcknowledgmentExpected;
    }

    /**
     * Changes the flag on the single shared enum constant, so the new value holds for every use of
     * that type in the process.
     */
    public void setAcknowledgmentExpected(boolean isAcknowledgmentExpected) {
        this.isAcknowledgmentExpected = isAcknowledgmentExpected;
    }
}
