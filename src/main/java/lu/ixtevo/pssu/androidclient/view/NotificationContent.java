package lu.ixtevo.pssu.androidclient.view;

/**
 * The text of a mobile notification.
 */
public class NotificationContent {

    private String subject;

    private String message;

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }
}
