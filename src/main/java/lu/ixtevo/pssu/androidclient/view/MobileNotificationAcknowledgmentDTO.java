/*
 * Pairs one notification with its acknowledgment, so that each item of NotificationsAdapter's list
 * carries everything its row needs in one object.
 */
package lu.ixtevo.pssu.androidclient.view;

public class MobileNotificationAcknowledgmentDTO {

    private MobileNotificationDTO notification;

    /**
     * May be null, and NotificationsAdapter then shows the row without a confirm button.
     */
    private MobileAcknowledgmentDTO acknowledgment;

    public MobileNotificationAcknowledgmentDTO() {
    }

    public MobileNotificationAcknowledgmentDTO(MobileNotificationDTO notification,
            MobileAcknowledgmentDTO acknowledgment) {
        this.notification = notification;
        this.acknowledgment = acknowledgment;
    }

    public MobileNotificationDTO getNotification() {
        return notification;
    }

    public void setNotification(MobileNotificationDTO notification) {
        this.notification = notification;
    }

    public MobileAcknowledgmentDTO getAcknowledgment() {
        return acknowledgment;
    }

    public void setAcknowledgment(MobileAcknowledgmentDTO acknowledgment) {
        this.acknowledgment = acknowledgment;
    }
}
