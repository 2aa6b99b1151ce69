/*
 * Uploads events stored as local GPX files to the event service in the background, and deletes
 * each file once the service returns a non-empty response. doInBackground first needs a fast
 * connection and a positive count of waiting events. It then walks each event type and its files,
 * and after each upload it publishes a Progress and sends a local broadcast with the remaining
 * count. onProgressUpdate and onPostExecute pass each Progress to the optional listener. The final
 * Progress carries a message chosen by the outcome, which covers token, credential and SSL
 * failures.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;
import java.util.Set;

import javax.net.ssl.SSLException;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.activity.UploadQueueActivity;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.middleware.EventServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;
import lu.ixtevo.pssu.androidclient.utils.MyApplicationState;
import lu.ixtevo.pssu.androidclient.utils.OfflineManagementTool;
import lu.ixtevo.pssu.androidclient.utils.connection.Connectivity;
import lu.ixtevo.pssu.common.client.middleware.connector.event.interfaces.IEventServiceInterface;
import lu.ixtevo.pssu.common.client.middleware.exception.ExpiredDataException;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.event.Event;
import lu.ixtevo.pssu.common.enums.resourcetype.EventTypeEnum;
import lu.ixtevo.xml.gpx.GpxType;
import lu.ixtevo.xml.gpx.tool.GpxFileTool;

/**
 * Progress is both the update type and the result type, so a listener gets intermediate and final
 * states through the same callback.
 */
public class EventsUploadTask extends AsyncTask<Void, Progress, Progress> {

    private static final String LOG_TAG = "EventUploadTask";
    /**
     * Used for strings, preferences, notifications and broadcasts; it may belong to an activity or
     * a service.
     */
    private final Context activityOrServiceContext;
    private final IProgress progressListener;
    /**
     * Posts toasts from the background thread and is handed to EventServiceTools.
     */
    private final Handler handler;
    /**
     * Mission id used when an event's GPX carries none; only the third constructor sets it, so
     * with the others such events are skipped and their files stay on disk.
     */
    private String fallbackMissionId;
    private String eventNetworkUpload = "";
    private int NETWORK_UPLOAD = 0;
    /**
     * Last computed completion percentage, returned with every result, including the early returns
     * where it is still 0.
     */
    private int percent = 0;
    private long numberOfEventsUploaded = 0;
    /**
     * Counted once before the loop; both the percent and the broadcast remaining count are derived
     * from it.
     */
    private long numberOfEventsToUpload = 0;

    public EventsUploadTask(Context context, IProgress progressListener)
    {
        // new Handler() binds to the calling thread's Looper, so this constructor must be called
        // on a thread that has one.
        handler = new Handler();
        activityOrServiceContext = context;
        this.progressListener = progressListener;
    }


    public EventsUploadTask(Context context, IProgress progressListener, Handler handler)
    {
        activityOrServiceContext = context;
        this.progressListener = progressListener;
        this.handler = handler;
    }

    public EventsUploadTask(Context context, IProgress progressListener, String fallbackMissionId)
    {
        handler = new Handler();
        activityOrServiceContext = context;
        this.progressListener = progressListener;
        this.fallbackMissionId = fallbackMissionId;
    }

    @Override
    protected Progress doInBackground(Void... params)
    {
        // Keeps the upload from competing with UI work.
        ServiceTools.setThreadToLowestPriority();
        EventServiceTools serviceTools = new EventServiceTools(activityOrServiceContext, handler);
        // read the event upload setting
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activityOrServiceContext);
        // The preference is stored as a string and defaults to "2" when unset.
        eventNetworkUpload = settings.getString(activityOrServiceContext.getString(R.string.settings_tag_user_pref_upload_event), "2");
        NETWORK_UPLOAD = Integer.parseInt(eventNetworkUpload);
        try
        {
            //without a fast connection, don't go further and give the progress status
            if (! Connectivity.isConnectedFast(activityOrServiceContext))
            {
                String message = activityOrServiceContext.getString(R.string.task_event_upload_no_connection);
                return new Progress(message, percent, true);
            }

            OfflineManagementTool offlineManagementTool = new OfflineManagementTool(activityOrServiceContext);
            numberOfEventsToUpload = offlineManagementTool.countEventsWaitingForUpload();
            Log.i(LOG_TAG, String.format("%s events to upload", numberOfEventsToUpload));
            // With zero events waiting, the task returns before any service interface is created.
            if (numberOfEventsToUpload <= 0)
            {
                String message = activityOrServiceContext.getString(R.string.task_event_upload_no_event_to_upload);
                return new Progress(message, percent, true);
            }

            // Created only after both early checks, so nothing is contacted when offline or when
            // the queue is empty.
            IEventServiceInterface eventService = serviceTools.initEventServiceInterface();
            Set<String> serializedEvents;
            // Becomes false when a response is empty or an event has no mission id; expired events
            // that are dropped do not change it.
            boolean allEventsUploaded = true;
            for (EventTypeEnum eventType : OfflineManagementTool.getEventTypesSentByApplication())
            {
                serializedEvents = offlineManagementTool.loadEventsGpxFileNameWaitingForUpload(eventType);
                for (String fileName : serializedEvents)
                {
                    GpxType gpxType = GpxFileTool.readGpxFile(fileName, false, true);
                    Event event = EventServiceTools.convertGpxToEvent(gpxType);
                    String missionId = EventServiceTools.getMissionFromEventGpx(gpxType);
                    // The mission id from the GPX takes precedence, and the constructor's fallback
                    // is used only when the GPX has none.
                    if (missionId == null) missionId = fallbackMissionId;

                    if (missionId != null)
                    {
                        String response;
                        try
                        {
                            // The token is read for each event; an InvalidTokenException leaves
                            // the loop and ends the whole run at the outer catch.
                            response = eventService.publishEvent(event, MiddlewareServicesLoginProvider.getInstance().getToken());
                            if (response != null && response.length() > 0)
                            {
                                // The file is deleted only after a non-empty response, so an event
                                // that fails stays queued for a later run.
                                deleteEventFile(fileName);
                                // Events dropped as expired are deleted without being counted, so
                                // percent can end below 100 even though no file is left.
                                numberOfEventsUploaded++;
                                // Long arithmetic, then truncation: with 8 waiting and 3 uploaded,
                                // 3*100/8 = 37.
                                percent = (int) (numberOfEventsUploaded * 100 / numberOfEventsToUpload);
                                publishProgress(new Progress(String.format(activityOrServiceContext.getString(R.string.task_event_upload_status),
                                        numberOfEventsUploaded), percent));
                                // With 8 waiting and 3 uploaded, the broadcast count is 5.
                                sendBroadcastEventUploadQueueCount(numberOfEventsToUpload - numberOfEventsUploaded);
                                Log.i(LOG_TAG, String.format("Event message uploaded %s", response));
                            } else
                            {
                                // The file is kept and the loop goes on to the next one.
                                allEventsUploaded = false;
                            }
                        } catch (ExpiredDataException e)
                        {
                            //file is not correct any more, just remove it
                            deleteEventFile(fileName);
                        }
                    }else
                    {
                        Log.w(LOG_TAG, "Event not send because mission Id is null");
                        allEventsUploaded = false;
                    }
                }
            }


            //All events were sent
            if (allEventsUploaded)
            {
                // Reached only when no event was left behind for an empty response or a missing
                // mission id.
                Notifications notifications = new Notifications(activityOrServiceContext);
                notifications.removeStatusBarEventsToUploadIcon();
                String message = activityOrServiceContext.getString(R.string.status_events_upload_success_notification);
                String title = activityOrServiceContext.getString(R.string.status_events_upload_success_title);
                String detail = activityOrServiceContext.getString(R.string.status_events_upload_success_details);
                Intent uploadQueueIntent = new Intent(activityOrServiceContext, UploadQueueActivity.class);

                // Tapping the notification brings an existing UploadQueueActivity forward instead
                // of stacking a new one.
                uploadQueueIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // A toast is shown while an activity is visible; otherwise a status-bar
                // notification is posted.
                if(MyApplicationState.isActivityVisible())
                {
                    handler.post(new MakeToast(activityOrServiceContext, message, true));
                }else
                {
                    notifications.setStatusBarNotificationMessage(7, message, title, detail, false, uploadQueueIntent, false, R.drawable.ic_notify_upload_queue, -1, null);
                }

                String eventUploadSuccessText = activityOrServiceContext.getString(R.string.task_event_upload_success);
                return new Progress(String.format(eventUploadSuccessText, numberOfEventsUploaded), percent, true);
            }
            //But events could not be sent, something failed
            String eventsUploadFailedText = activityOrServiceContext.getString(R.string.task_event_upload_failed);
            return new Progress(String.format(eventsUploadFailedText, numberOfEventsUploaded), percent, true);
        } catch (InvalidTokenException e)
        {
            // Resets and logs in again as the last user. A return of 1 gives the try-again
            // message, and any other value adds advice to contact an administrator. Events are not
            // retried in this run.
            if (1 == LoginHelper.loginWithLastUserAfterResetAndBroadcastStatus(activityOrServiceContext, false))
            {
                String message = activityOrServiceContext.getString(R.string.task_event_upload_connection_failure_try_again);
                return new Progress(message, percent, true);
            } else
            {
                String message = activityOrServiceContext.getString(R.string.task_event_upload_connection_failure_try_again_or_contact_admin);
                return new Progress(message, percent, true);
            }
        } catch (InsufficientCredentialsException e)
        {
            String message = activityOrServiceContext.getString(R.string.task_event_upload_failure_user_credentials_contact_admin);
            return new Progress(message, percent, true);
        } catch (SSLException e)
        {
            Log.e(LOG_TAG, "SSLException " + Log.getStackTraceString(e));
            // The toast goes through the handler because doInBackground runs off the UI thread.
            handler.post(new MakeToast(activityOrServiceContext, activityOrServiceContext.getString(R.string.error_ssl), true));
            return new Progress(activityOrServiceContext.getString(R.string.error_ssl), percent, true);
        }
    }

    private void deleteEventFile(String fileName)
    {
        // The boolean returned by File.delete is not checked.
        new File(fileName).delete();
    }

    @Override
    protected void onProgressUpdate(Progress... progress)
    {
        // Only the first item is read; this task always publishes one Progress at a time.
        Progress progressItem = progress[0];
        try
        {
            if(progressListener != null)
            {
                progressListener.onProgressUpdate(progressItem);
            }
            Notifications notifications = new Notifications(activityOrServiceContext);
            // The status-bar uploading icon follows the latest percent.
            notifications.setStatusBarEventsUploadingIcon(progressItem.getPercent());
        } catch (Exception e)
        {
            // Errors are logged rather than rethrown, so an update reaching a listener or context
            // that is gone does not crash the UI thread.
            Log.w(LOG_TAG, String.format("Exception in onProgressUpdate, context probably do not exist anymore: %s", Log.getStackTraceString(e)));
        }
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(Progress progress)
    {
        try{
            if(progressListener != null)
            {
                // The final Progress goes to the same listener method as the intermediate updates.
                progressListener.onProgressUpdate(progress);
            }
        }catch(Exception e)
        {
            Log.w(LOG_TAG, String.format("Exception in onPostExecute, context probably do not exist anymore: %s", Log.getStackTraceString(e)));
        }
        super.onPostExecute(progress);
    }

    // Broadcast the number of events still waiting for upload
    private void sendBroadcastEventUploadQueueCount(long count) {

        // Receivers registered with LocalBroadcastManager for this exact action string get the
        // count in the "count" extra.
        Intent intent = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.event");
        // Adding some data
        intent.putExtra("count", count);
        LocalBroadcastManager.getInstance(activityOrServiceContext).sendBroadcast(intent);
    }
}
