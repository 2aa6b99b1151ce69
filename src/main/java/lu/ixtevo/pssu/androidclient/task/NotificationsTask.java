/*
 * Fetches the notifications of the current mission from the server and posts the newest ongoing
 * ones to the status bar. doInBackground lowers the thread priority and calls
 * populateNotificationsList, which enqueues an asynchronous Retrofit call. On success, its
 * callback sorts the list newest first and passes it to showNotificationInNotificationTab twice:
 * into slot 0 only recording IDs, then into slot 1 actually posting. Two static structures shared
 * by every instance track what was handled: an array of ID lists per slot, and keys joining
 * notification ID, notification status and acknowledgment status. A notification is posted again
 * only when one of those statuses changes. A location request also opens an overlay dialog when
 * GPS has no last known fix.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.middleware.NotificationServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.view.AcknowledgmentStatus;
import lu.ixtevo.pssu.androidclient.view.MobileAcknowledgmentDTO;
import lu.ixtevo.pssu.androidclient.view.MobileNotificationAcknowledgmentDTO;
import lu.ixtevo.pssu.androidclient.view.MobileNotificationDTO;
import lu.ixtevo.pssu.androidclient.view.NotificationContent;
import lu.ixtevo.pssu.androidclient.view.NotificationStatus;
import lu.ixtevo.pssu.androidclient.view.NotificationType;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsTask extends AsyncTask<Void, Void, Void> {

    private static final String LOG_TAG = "NotificationsTask";

    /**
     * Size of the slot array; only slots 0 and 1 are used here.
     */
    private static final int TOTAL_NOTIFICATIONS_MANAGED = 10;

    /**
     * Raw array of lists indexed by slot; each slot's list is created lazily in
     * showNotificationInNotificationTab.
     */
    private static ArrayList<String>[] notificationIdInNotificationBar = new ArrayList[TOTAL_NOTIFICATIONS_MANAGED];


    /**
     * Holds keys of the form id_status_ackStatus for notifications already handled for display;
     * this constructor's reset does not clear it.
     */
    private static List<String> listNotificationListed = new ArrayList<>();

    private Context context;

    public NotificationsTask(Context context) {
        this.context = context;
    }

    public NotificationsTask(Context context, boolean initNotification) {
        this.context = context;

        if (initNotification) {
            // Replaces the slot array, forgetting recorded IDs, while listNotificationListed keeps
            // its keys, so already handled states are still skipped.
            notificationIdInNotificationBar = new ArrayList[TOTAL_NOTIFICATIONS_MANAGED];
        }
    }


    @Override
    protected Void doInBackground(Void... voids) {

        Log.i(LOG_TAG, "Started NotificationTask");
        ServiceTools.setThreadToLowestPriority();

        try {
            populateNotificationsList(this.context);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Error at populateNotificationsList: ", ex);
        }

        Log.i(LOG_TAG, "Finished NotificationTask");

        return null;
    }

    /**
     * The method returns right after enqueueing. The response is handled later in the callback,
     * outside this lock, which only serializes calls on one instance.
     */
    private synchronized void populateNotificationsList(final Context context) {
        try {
            if (MiddlewareServicesLoginProvider.getInstance().getCurrentUser() == null) {
                Log.i(LOG_TAG, "populateNotificationsList - No user connected");
                return;
            }

            final String token = MiddlewareServicesLoginProvider.getInstance().getToken();
            final String missionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();


            final Call<List<MobileNotificationAcknowledgmentDTO>> call = NotificationServiceTools.buildServiceAPI(context)
                    .getNotificationsByMissionId(token, missionId);

            Log.d(LOG_TAG, String.format("(before enqueue) notification api call url => %s", call.request().url().toString()));

            //If success - sort the notification list and show it in the notification bar
            call.enqueue(new Callback<List<MobileNotificationAcknowledgmentDTO>>() {
                @Override
                public void onResponse(final Call<List<MobileNotificationAcknowledgmentDTO>> call, final Response<List<MobileNotificationAcknowledgmentDTO>> response) {
                    if (response.isSuccessful()) {
                        try {

                            // Checked again because the user may have logged out while the request
                            // was pending.
                            if (MiddlewareServicesLoginProvider.getInstance().getCurrentUser() == null) {
                                Log.i(LOG_TAG, "populateNotificationsList - No user connected");
                                return;
                            }

                            List<MobileNotificationAcknowledgmentDTO> notificationsList = response.body();

                            if(notificationsList != null && notificationsList.size() > 0) {
                                //sort
                                Collections.sort(notificationsList, new Comparator<MobileNotificationAcknowledgmentDTO>() {
                                    @Override
                                    public int compare(MobileNotificationAcknowledgmentDTO p1, MobileNotificationAcknowledgmentDTO p2) {
                                        long no1Time = p1.getNotification().getStartDateTime().getTime();
                                        long no2Time = p2.getNotification().getStartDateTime().getTime();

                                        //Sort DESC
                                        if(no1Time < no2Time)
                                            return 1;
                                        else if (no1Time > no2Time)
                                            return -1;
                                        else
                                            return 0;
                                    }
                                });

                                // Slot 0 pass with showList false only records the IDs of ongoing
                                // notifications with content and posts nothing.
                                showNotificationInNotificationTab(context, notificationsList, 0, false);

                                // Slot 1 pass with showList true posts to the status bar and
                                // records keys and IDs.
                                showNotificationInNotificationTab(context, notificationsList, 1, true);
                            }
                        } catch (Exception e) {
                            Log.e(LOG_TAG, String.format("Failed to retrieve JSON notification list with error => %s!", e.getMessage()));
                        }
                    } else {
                        //On fail - output from where we fail
                        Log.d(LOG_TAG,
                                String.format("Unsuccessful REST call: status code => %d with message => <%s> from url => '%s'", response.code(), response.message(), call.request().url().url().toString()));
                    }
                }

                @Override
                public void onFailure(final Call<List<MobileNotificationAcknowledgmentDTO>> call, final Throwable throwable) {
                    Log.e(LOG_TAG, String.format("service failed at URL => %s with message => %s", call.request().url().url().toString(), throwable.getMessage()));
                }
            });

            Log.i(LOG_TAG, "After enqueue");

        } catch (Exception e) {
            Log.e(LOG_TAG, String.format("Failed in populateNotificationsList with error => %s!", e.getMessage()));
        }
    }


    /**
     * Keeps only the newest notification of each of the types GENERAL, HEADCOUNT and
     * LOCATION_REQUEST; other types are dropped. Each kept one that is ONGOING with content gets
     * its ID added to the slot, and with showList it is also posted unless its key was already
     * handled. positionNotificationArray must be below TOTAL_NOTIFICATIONS_MANAGED, or the array
     * access throws.
     */
    public static void showNotificationInNotificationTab(
            Context context,
            List<MobileNotificationAcknowledgmentDTO> notificationsList,
            int positionNotificationArray,
            boolean showList) {

        if (notificationIdInNotificationBar == null) {
            notificationIdInNotificationBar = new ArrayList[TOTAL_NOTIFICATIONS_MANAGED];
        }

        if (notificationIdInNotificationBar.length < positionNotificationArray+1) {
            new Exception("showNotificationInNotificationTab: More than " + notificationIdInNotificationBar.length +
                    " notifications not supported");
        }

        // A null or empty list resets the slot, forgetting its recorded IDs; a new slot is also
        // created on first use.
        if(notificationsList == null || notificationsList.size() == 0 || notificationIdInNotificationBar[positionNotificationArray] == null) {
            notificationIdInNotificationBar[positionNotificationArray] = new ArrayList<>();
        }

        if(notificationsList != null) {
            MobileNotificationAcknowledgmentDTO general = null;
            MobileNotificationAcknowledgmentDTO headCount = null;
            MobileNotificationAcknowledgmentDTO locationRequest = null;

            // Uses strict before, so among equal start times the first one met in the list is
            // kept.
            for(MobileNotificationAcknowledgmentDTO notification: notificationsList) {
                if(notification.getNotification().getType().equals(NotificationType.GENERAL)) {
                    if(general == null || general.getNotification().getStartDateTime().before(notification.getNotification().getStartDateTime())) {
                        general = notification;
                    }
                } else if(notification.getNotification().getType().equals(NotificationType.HEADCOUNT)) {
                    if(headCount == null || headCount.getNotification().getStartDateTime().before(notification.getNotification().getStartDateTime())) {
                        headCount = notification;
                    }
                } else if(notification.getNotification().getType().equals(NotificationType.LOCATION_REQUEST)) {
                    if(locationRequest == null || locationRequest.getNotification().getStartDateTime().before(notification.getNotification().getStartDateTime())) {
                        locationRequest = notification;
                    }
                }
            }

            // Kept notifications are processed in a fixed order: general, then head count, then
            // location request.
            List<MobileNotificationAcknowledgmentDTO> filteredNotificationList = new ArrayList<>();

            if(general != null) {
                filteredNotificationList.add(general);
            }

            if(headCount != null) {
                filteredNotificationList.add(headCount);
            }

            if(locationRequest != null) {
                filteredNotificationList.add(locationRequest);
            }

            MobileNotificationDTO notification;
            for (MobileNotificationAcknowledgmentDTO mobileNotificationAcknowledgmentDTO : filteredNotificationList) {
                if (mobileNotificationAcknowledgmentDTO != null && mobileNotificationAcknowledgmentDTO.getNotification() != null) {
                    notification = mobileNotificationAcknowledgmentDTO.getNotification();
                } else {
                    notification = null;
                }


                if (notification != null) {
                    // Notifications not ONGOING are skipped and their IDs are not recorded.
                    if (notification.getStatus() == NotificationStatus.ONGOING) {

                        MobileAcknowledgmentDTO ack = mobileNotificationAcknowledgmentDTO.getAcknowledgment();

                        String notificationId = notification.getId();
                        NotificationContent notificationContent = notification.getContent();

                        if (notificationContent != null) {
                            if(showList) {
                                final String subject = notificationContent.getSubject();
                                final String message = notificationContent.getMessage();
                                final String filterStatus = mobileNotificationAcknowledgmentDTO.getNotification().getStatus() != null ? mobileNotificationAcknowledgmentDTO.getNotification().getStatus().name(): "";
                                final String filterStatusAcknowledgement = mobileNotificationAcknowledgmentDTO.getAcknowledgment() != null && mobileNotificationAcknowledgmentDTO.getAcknowledgment().getStatus() != null ?
                                        mobileNotificationAcknowledgmentDTO.getAcknowledgment().getStatus().name(): "noAck";
                                // Example: an ongoing notification with ID n1 and a pending
                                // acknowledgment gives n1_ONGOING_PENDING; with no acknowledgment
                                // it gives n1_ONGOING_noAck.
                                final String filterKey = mobileNotificationAcknowledgmentDTO.getNotification().getId()+"_"+filterStatus+"_"+filterStatusAcknowledgement;
                                boolean isAlreadyListed = listNotificationListed.contains(filterKey);
                                // A key already handled skips the rest, including recording the ID
                                // in this slot.
                                if(isAlreadyListed) {
                                    continue;
                                }

                                // With an acknowledgment, only head count and location request
                                // types are posted, and only while it is PENDING with a key and a
                                // validation token. Without one, the notification is posted as a
                                // general notification whatever its type.
                                if (ack != null) {
                                    final String btnIlmkKey = notification.getKey();
                                    final String validationToken = ack.getValidationToken();
                                    final AcknowledgmentStatus status = ack.getStatus();

                                    if ((status != null) & (btnIlmkKey != null) && (validationToken != null) && status == AcknowledgmentStatus.PENDING && notificationContent != null) {

                                        //if is not already displayed in notification list
                                        if (!notificationIdInNotificationBar[positionNotificationArray].contains(notification.getId())) {
                                            //show notification as 'notification' type
                                            if (mobileNotificationAcknowledgmentDTO.getNotification().getType().equals(NotificationType.HEADCOUNT)) {
                                                Notifications notifications = new Notifications(context.getApplicationContext());
                                                notifications.setStatusBarHeadCountCheckIn(notificationId, subject, message, btnIlmkKey, validationToken);
                                            } else if (mobileNotificationAcknowledgmentDTO.getNotification().getType().equals(NotificationType.LOCATION_REQUEST)) {
                                                // GPS counts as on only if its provider is enabled
                                                // and has a last known location; otherwise the
                                                // dialog asks for a clear area.
                                                boolean isOnGPS = false;
                                                try {
                                                    LocationManager lm = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                                                    if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                                        if (lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
                                                            isOnGPS = true;
                                                        }
                                                    }

                                                    if (!isOnGPS) {
                                                        showDialogPutYourPhoneInAClearArea(context, subject, message);
                                                    }
                                                } catch (Exception error) {
                                                    Log.e(LOG_TAG, "showNotificationInNotificationTab - Error when getting GPS connection status. Error: " + Log.getStackTraceString(error));
                                                }
                                                // Posted even when the GPS check threw or the dialog
                                                // was shown.
                                                Notifications notifications = new Notifications(context.getApplicationContext());
                                                notifications.setStatusBarLocationRequestCheckIn(notificationId, subject, message, btnIlmkKey, validationToken);
                                            } else {
                                                Log.e(LOG_TAG, "NotificationsTask.showNotificationInNotificationTab: Type of notification not supported: " + notification.getType());
                                            }
                                        }
                                    }
                                } else {
                                    //General notification
                                    Notifications notifications = new Notifications(context.getApplicationContext());
                                    notifications.setStatusBarGeneralNotification(notificationId, subject, message);
                                }

                                // The key is recorded even when the acknowledgment branch posted
                                // nothing, for example when the ID was already in the slot. That
                                // state is then not checked again.
                                listNotificationListed.add(filterKey);
                            }

                            // Recorded in both passes, so slot 0 tracks the same IDs without
                            // posting.
                            notificationIdInNotificationBar[positionNotificationArray].add(notification.getId());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns whether the dialog counts as shown. It is false only when creating or showing it
     * fails with a window-type permission error; any other exception still counts as shown.
     */
    public static boolean showDialogPutYourPhoneInAClearArea(
            Context context, String subject, String message) {
        Log.i(LOG_TAG, "Requested logout...");

        boolean isViewShown = false;
        try {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialogBuilder.setTitle(context.getString(R.string.app_name) + " - " + subject);
            alertDialogBuilder.setMessage(context.getString(R.string.location_request_satellites_insufficient)
                    +"\n\n"+
                    "Security Officer's message:"
                    +"\n"+message)
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog1, id) -> dialog1.dismiss());

            final AlertDialog alertDialog = alertDialogBuilder.create();
            Window window = alertDialog.getWindow();
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            // From API 26 Android requires TYPE_APPLICATION_OVERLAY for app overlay windows; older
            // releases keep TYPE_SYSTEM_ALERT. Both need the draw-over-other-apps permission.
            window.setType(
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            alertDialog.show();
            isViewShown = true;
        }catch (Exception e) {
            Log.e(LOG_TAG, "showDialogPutYourPhoneInAClearArea. Error: " + Log.getStackTraceString(e));

            // Only the missing-permission failure counts as not shown; other errors are logged and
            // reported as shown.
            if(e.getMessage() != null && e.getMessage().contains("permission denied for window type")) {
                isViewShown = false;
            } else {
                isViewShown = true;
            }
        }

        return isViewShown;
    }
}
