/*
 * Lifecycle states of a notification; NotificationsAdapter offers confirmation only for ONGOING
 * ones.
 */
package lu.ixtevo.pssu.androidclient.view;

public enum NotificationStatus {
    ONGOING, COMPLETED, UNCOMPLETED, DISPATCHED, FINISHED, ABORTED
}
