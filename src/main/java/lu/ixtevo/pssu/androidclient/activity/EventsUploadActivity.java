/*
 * Screen that starts an upload of queued events for the current mission and lets the user clear
 * that queue after a confirmation. Both actions run as tasks that are handed this activity. As an
 * IProgress, the activity shows each Progress message and percent in its status text and progress
 * bar through onProgressUpdate. Clearing goes through a managed dialog keyed by
 * DIALOG_CONFIRM_CLEAR_QUEUE_ID, and only its Yes answer starts the cleaning task.
 */
package lu.ixtevo.pssu.androidclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.task.EventQueueCleaningTask;
import lu.ixtevo.pssu.androidclient.task.EventsUploadTask;
import lu.ixtevo.pssu.androidclient.task.IProgress;
import lu.ixtevo.pssu.androidclient.task.Progress;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

/**
 * Activity uploading events to server
 */
public class EventsUploadActivity extends Activity implements IProgress {

    // //////////////////////////////
    // ////////// Constants
    // //////////////////////////////
    /**
     * Clear queue confirmation dialog identifier
     */
    protected static final int DIALOG_CONFIRM_CLEAR_QUEUE_ID = 10;

    /**
     * Display progress
     */
    private TextView textView;

    /**
     * Progress bar
     */
    private ProgressBar progressBar;

    /**
     * Button starting the upload
     */
    private Button startButton;

    /**
     * Button cleaning the upload queue
     */
    private Button cleanButton;

    /**
     * The layout and click listeners are set up before super.onCreate, which is called at the end;
     * the view lookups rely on setContentView having run first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_events_upload);
        // User interface
        textView = (TextView) findViewById(R.id.actEventsUploadStatus);
        progressBar = (ProgressBar) findViewById(R.id.actEventsUploadProgressBar);
        // Start upload task button
        startButton = (Button) findViewById(R.id.actEventsUploadStartButton);
        // Each click starts a new upload task, and the mission id is read from the login provider
        // at click time, so the upload targets whichever mission is current then.
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new EventsUploadTask(EventsUploadActivity.this,
                        EventsUploadActivity.this,
                        MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId()).execute();
            }
        });
        // Cleaning upload queue button
        cleanButton = (Button) findViewById(R.id.actEventsUploadCleanButton);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Managed-dialog mechanism: the Activity calls onCreateDialog with this id on the
                // first request and reuses that dialog on later clicks.
                showDialog(DIALOG_CONFIRM_CLEAR_QUEUE_ID, new Bundle());
            }
        });
        // Call super create
        super.onCreate(savedInstanceState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProgressUpdate(Progress progressUpdate) {
        // Display message
        textView.setText(progressUpdate.getMessage());
        // Set progress percent
        progressBar.setProgress(progressUpdate.getPercent());
    }

    /**
     * Clean queue confirmation dialog
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle bundle) {
        // Unknown ids leave alert null, and that null is returned to the framework.
        AlertDialog alert = null;
        switch (id) {
            case DIALOG_CONFIRM_CLEAR_QUEUE_ID:
                // Captured because inside the anonymous listener below, this would refer to the
                // listener and not the activity.
                final Context context = this;
                final AlertDialog.Builder confirmDialogBuilder = new AlertDialog.Builder(this);
                // The dialog is not cancelable, so back presses and outside taps do not dismiss it
                // and the user must answer Yes or No.
                confirmDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.act_events_upload_confirm_clean_title))
                        .setMessage(
                                getString(R.string.act_events_upload_confirm_clean_question))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.dialog_common_yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Yes starts the cleaning task with this activity as
                                        // progress receiver, so its progress shows in the same
                                        // status text and bar as uploads.
                                        new EventQueueCleaningTask(
                                                context,
                                                EventsUploadActivity.this)
                                                .execute();
                                    }
                                })
                        .setNegativeButton(getString(R.string.dialog_common_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // No only closes the dialog and leaves the queue untouched.
                                dialog.cancel();
                            }
                        });

                alert = confirmDialogBuilder.create();
                break;
        }
        return alert;
    }
}
