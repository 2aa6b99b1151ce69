/*
 * Lets the user pick one mission during setup, store it as the current mission, mark setup as
 * finished and open the main activity. Each onResume starts a background task that fetches the
 * user's missions, sorts them and builds a new list adapter, so the list is reloaded every time
 * the screen comes back to the foreground. A row click stores the chosen Mission in
 * selectedMission, which the Next button reads. Without a choice, Next only shows a toast. A
 * sticky Integer on the EventBus sets the header step number and where Back leads, so it must be
 * posted before this screen resumes or is left.
 */
package lu.ixtevo.pssu.androidclient.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.task.ApiIndependentAsyncTask;
import lu.ixtevo.pssu.androidclient.task.ProgressBarAsyncTask;
import lu.ixtevo.pssu.androidclient.utils.ApplicationInstanceTools;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;
import lu.ixtevo.pssu.androidclient.view.ButtonHighlighterOnTouchListener;
import lu.ixtevo.pssu.androidclient.view.MissionArrayAdapter;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.Mission;

public class SetupMissionSelectionActivity extends Activity {

    private static final String LOG_TAG = "SetupMissionSelection";
    /**
     * Created while the activity is constructed on the main thread, so it is bound to that
     * thread's looper and the toasts posted through it run on the UI thread.
     */
    private final Handler handler= new Handler();

    /**
     * Replaced by a new adapter each time the mission list loads. The row click listener reads
     * from this field, so it has to point at the adapter that mListView is showing.
     */
    private MissionArrayAdapter arrayAdapter;
    private ListView mListView;
    private TextView queueEmptyTextView;
    private ProgressBar mProgress;
    /**
     * Stays null until a row is clicked, and Next refuses to continue while it is null. A reload
     * of the list does not reset it.
     */
    private Mission selectedMission = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_select_mission);

        Button button = (Button) findViewById(R.id.nextButton);


        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedMission != null) {
                    try {
                            // If storing the mission throws, the exception is only logged. Setup
                            // is still marked finished and the main activity is still started
                            // below.
                            MiddlewareServicesLoginProvider provider = MiddlewareServicesLoginProvider.getInstance();
                            provider.setCurrentMission(selectedMission);
                    } catch (Exception e) {
                        Log.e(LOG_TAG, String.format("Exception saving mission or opening main activity: %s", Log.getStackTraceString(e)));
                    }
                    // The flag is written before the main activity is started, so it is stored by
                    // the time that activity runs.
                    setupFinalized();
                    try {
                        ApplicationInstanceTools.startMainActivityWithWorkaround(SetupMissionSelectionActivity.this, false);
                    } catch (ActivityNotFoundException e) {
                        Log.e(LOG_TAG, String.format("Cannot start main activity ActivityNotFoundException: %s", Log.getStackTraceString(e)));
                    }
                } else {
                    handler.post(new MakeToast(SetupMissionSelectionActivity.this, getString(R.string.error_mission_not_selected)));
                }
            }
        });

        button.setOnTouchListener(new ButtonHighlighterOnTouchListener(button));

        Button backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        backButton.setOnTouchListener(new ButtonHighlighterOnTouchListener(backButton));
        queueEmptyTextView = (TextView) findViewById(R.id.listText);
        mListView = (ListView) findViewById(R.id.listView);
        // Single-choice mode keeps one row checked, which matches the single Mission held in
        // selectedMission.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        arrayAdapter = new MissionArrayAdapter(this, android.R.layout.simple_list_item_single_choice, new ArrayList<Mission>());

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes the adapter built in onPostExecute, so it follows the
                // sorted order of the fetched missions.
                selectedMission = arrayAdapter.getItem(position);
            }
        });

        TextView txtSubscribeButton = (TextView) findViewById(R.id.subscribeToMissionButton);
        txtSubscribeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetupMissionSelectionActivity.this, SetupMissionSubscribeActivity.class);
                startActivity(intent);
            }
        });
        // mProgress must be assigned here, before onResume, because the constructor of
        // RetrieveMissionListTask hands it to its progress bar task.
        mProgress = (ProgressBar) findViewById(R.id.progressBar);
    }

    /**
     * Remember the setup is finished
     */
    protected void setupFinalized() {

        // commit writes synchronously and finishes before the caller goes on to start the main
        // activity. Its boolean result is not checked.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(getString(R.string.settings_tag_profile_selection_shown_once), Boolean.TRUE);
        editor.commit();
    }

    @Override
    protected void onResume() {

        // A new task is created on every resume, so the mission list is fetched again each time
        // the activity returns to the foreground.
        final RetrieveMissionListTask task = new RetrieveMissionListTask();
        task.execute();

        Integer progress = EventBus.getDefault().getStickyEvent(Integer.class);
        TextView txtHeaderTitle = (TextView) findViewById(R.id.headerTitle);
        // The null check guards the unboxing. For example, a sticky value of 4 shows the step-4
        // title, while null, 3 or any other value shows the step-3 title.
        if (progress != null && progress == 4) {
            txtHeaderTitle.setText(getString(R.string.act_setup_step_4_title_mission_select));
        } else {
            txtHeaderTitle.setText(getString(R.string.act_setup_step_3_title_mission_select));
        }

        super.onResume();
    }

    /**
     * Retrieve the list of missions and sort them
     *
     */
    private class RetrieveMissionListTask extends ApiIndependentAsyncTask<Void, Void, List<Mission>> {

        /**
         * Shows mProgress while the fetch runs. Each exit path of doInBackground calls
         * hideAndStopProgressBar to hide it again.
         */
        private final ProgressBarAsyncTask progressBarAsyncTask;

        public RetrieveMissionListTask() {
            super();
            progressBarAsyncTask = new ProgressBarAsyncTask(mProgress, true);
        }

        @Override
        protected List<Mission> doInBackground(Void... params) {
            // Try to retrieve missions
            try {
                progressBarAsyncTask.execute();
                List<Mission> result = MiddlewareServicesLoginProvider.getInstance().getMissionsForUser();
                // A null result falls through to the empty list at the end, and so do both caught
                // exceptions, so this method never returns null.
                if (result != null) {
                    Collections.sort(result, new Comparator<Mission>() {
                        @Override
                        public int compare(Mission o1, Mission o2) {
                            // When both display names are present, missions sort alphabetically by
                            // name, so "Beta" and "Alpha" end up as Alpha, Beta. If either name is
                            // null, that pair is ordered by id instead.
                            if (o1.getDisplayName() == null || o2.getDisplayName() == null) {
                                return o1.getId().compareTo(o2.getId());
                            }
                            return o1.getDisplayName().compareTo(o2.getDisplayName());
                        }
                    });
                    progressBarAsyncTask.hideAndStopProgressBar();
                    return result;
                }
                progressBarAsyncTask.hideAndStopProgressBar();
            } catch (InvalidTokenException invalidTokenException) {
                // token expired!
                Log.w(LOG_TAG, "InvalidTokenException, login again to get new token");
                progressBarAsyncTask.hideAndStopProgressBar();
                // For an expired token, a new login with the last user is attempted and its status
                // is broadcast. This run still returns an empty list, so the screen shows the
                // empty-list message until the next resume.
                LoginHelper.loginWithLastUserAfterResetAndBroadcastStatus(SetupMissionSelectionActivity.this, false);
            } catch (InsufficientCredentialsException insufficientCredentialsException) {
                Log.e(LOG_TAG, String.format("InsufficientCredentialsException user %s profile should be changed", MiddlewareServicesLoginProvider.getInstance().getCurrentUser()));
                progressBarAsyncTask.hideAndStopProgressBar();
                Notifications notifications = new Notifications(SetupMissionSelectionActivity.this);
                // Insufficient credentials are reported to the user only through a status bar
                // notification.
                notifications.setStatusBarNotificationInvalidCredentials();
            }

            return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(List<Mission> missions) {
            //We could get exception if the user is not on this activity anymore
            try {
                // Assigning the field as well as setting the list's adapter keeps row clicks
                // mapped to the rows now on screen.
                arrayAdapter = new MissionArrayAdapter(SetupMissionSelectionActivity.this, android.R.layout.simple_list_item_single_choice, missions);
                mListView.setAdapter(arrayAdapter);

                //If the list is empty, display a message
                if (missions.size() > 0) {
                    queueEmptyTextView.setVisibility(View.INVISIBLE);
                } else {
                    // An empty list, which is also what every caught failure returns, shows both a
                    // toast and the empty-list text.
                    handler.post(new MakeToast(SetupMissionSelectionActivity.this, getString(R.string.error_mission_list_empty)));
                    queueEmptyTextView.setVisibility(View.VISIBLE);
                }
                super.onPostExecute(missions);
            } catch (Exception e) {
                Log.w(LOG_TAG, "Exception in onPostExecute, activity not visible anymore? " + Log.getStackTraceString(e));
            }
        }


    }

    @Override
    public void onBackPressed() {

        Integer progress = EventBus.getDefault().getStickyEvent(Integer.class);
        // Only a sticky value of 4 returns to the subscribe screen. REORDER_TO_FRONT brings an
        // existing subscribe activity in the task forward instead of stacking a new one. Every
        // other case starts the authenticator screen.
        if (progress != null && progress == 4) {
            // From mission subscribe
            Intent intent = new Intent(this, SetupMissionSubscribeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else {
            // From Authentication
            Intent intent = new Intent(this, SetupAuthenticatorActivity.class);
            startActivity(intent);
        }
        // This runs after the target activity has been started, so this screen is finished without
        // leaving the user on an empty stack.
        super.onBackPressed();
    }
}
