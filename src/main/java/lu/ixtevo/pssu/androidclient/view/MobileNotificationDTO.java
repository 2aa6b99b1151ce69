package lu.ixtevo.pssu.androidclient.view;

import java.util.Date;

/**
 * A mission notification as the notification service sends it to the mobile.
 */
public class MobileNotificationDTO {

    private String id;

    private String key;

    private NotificationType type;

    private NotificationStatus status;

    private Date startDateTime;

    private NotificationContent content;

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public NotificationType getType() {
        return type;
    }

    public NotificationStatus getStatus() {
        return status;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public NotificationContent getContent() {
        return content;
    }
}
