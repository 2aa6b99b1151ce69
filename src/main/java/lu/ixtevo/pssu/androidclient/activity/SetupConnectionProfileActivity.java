/*
 * First setup step: lists connection profiles, lets the user pick one and applies it. On each
 * resume, once location and storage permissions are all granted, RetrieveProfileListTask loads
 * profiles from the backend when online, caching non-empty results, or from the offline cache
 * otherwise. The task then installs a new adapter on the list. The item click listener stores the
 * picked profile in selectedConnectionProfile. The Next button reads that field to write the
 * settings, wipe application data and open the login step, while the Custom button opens
 * SettingsActivity for manual entry.
 */
package lu.ixtevo.pssu.androidclient.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.middleware.ConnectionProfileTools;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.task.ApiIndependentAsyncTask;
import lu.ixtevo.pssu.androidclient.task.ProgressBarAsyncTask;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;
import lu.ixtevo.pssu.androidclient.utils.OfflineManagementTool;
import lu.ixtevo.pssu.androidclient.utils.SettingsTools;
import lu.ixtevo.pssu.androidclient.utils.connection.ConnectionWatcherTool;
import lu.ixtevo.pssu.androidclient.view.ButtonHighlighterOnTouchListener;
import lu.ixtevo.pssu.androidclient.view.ConnectionProfileArrayAdapter;
import lu.ixtevo.pssu.common.client.middleware.provider.autoconfig.ConnectionProfile;

public class SetupConnectionProfileActivity extends Activity {

    private final String LOG_TAG = "SetupConnectionProfileActivity";

    private ListView mListView;
    /**
     * Replaced by RetrieveProfileListTask whenever profiles arrive; the item click listener reads
     * the current adapter, which is the one set on the list.
     */
    private ConnectionProfileArrayAdapter arrayAdapter;

    private ProgressBar mProgress;
    private TextView queueEmptyTextView;

    private final Handler handler = new Handler();

    /**
     * Null until the user taps a list item; Next refuses to continue while it is null.
     */
    private ConnectionProfile selectedConnectionProfile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_select_profile);

        final Button button = (Button) findViewById(R.id.nextButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedConnectionProfile != null) {
                    // Applies the picked profile to the settings, then clears stored data before
                    // moving on to the login step.
                    SettingsTools.setSettingsWithConnectionProfile(SetupConnectionProfileActivity.this, selectedConnectionProfile);
                    // Clean application data
                    LoginHelper.deleteApplicationData(getApplicationContext());
                    // next screen
                    final Intent intent = new Intent(SetupConnectionProfileActivity.this, SetupAuthenticatorActivity.class);
                    SetupConnectionProfileActivity.this.startActivity(intent);

                } else {
                    // With nothing selected, only a toast is shown and the screen stays.
                    handler.post(new MakeToast(SetupConnectionProfileActivity.this,
                            SetupConnectionProfileActivity.this.getString(R.string.act_setup_select_profile_error_connection_profile_not_selected)));
                }
            }
        });
        button.setOnTouchListener(new ButtonHighlighterOnTouchListener(button));

        this.queueEmptyTextView = (TextView) findViewById(R.id.listText);
        this.mListView = (ListView) findViewById(R.id.listView);
        // Single choice mode keeps one row checked, matching the single-choice row layout.
        this.mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Starts empty and is not attached to the list; the task attaches a filled adapter later.
        this.arrayAdapter = new ConnectionProfileArrayAdapter(this, android.R.layout.simple_list_item_single_choice, new ArrayList<ConnectionProfile>());

        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                selectedConnectionProfile = arrayAdapter.getItem(position);
            }
        });

        this.mProgress = (ProgressBar) findViewById(R.id.progressBar);

        final Button customButton = (Button) findViewById(R.id.actSetupSelectProfileCustom);
        customButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(SetupConnectionProfileActivity.this, SettingsActivity.class);
                SetupConnectionProfileActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        final int REQUEST_CODE = 99;

        // Profiles are fetched only when all four permissions are granted; if any one is missing,
        // all four are requested and nothing is loaded on this resume.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager
                .PERMISSION_GRANTED) {
            final RetrieveProfileListTask retrieveProfileListTask = new RetrieveProfileListTask();
            // Started on every resume, so returning from SettingsActivity reloads the list.
            retrieveProfileListTask.executeInParallelApiVersionIndependent();

        } else {
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                    }, REQUEST_CODE);
        }

    }

    /**
     * Plain accessors for the activity's views, adapter, handler and selection.
     */
    public ListView getmListView() {
        return mListView;
    }

    public void setmListView(ListView mListView) {
        this.mListView = mListView;
    }

    public ConnectionProfileArrayAdapter getArrayAdapter() {
        return arrayAdapter;
    }

    public void setArrayAdapter(ConnectionProfileArrayAdapter arrayAdapter) {
        this.arrayAdapter = arrayAdapter;
    }

    public ProgressBar getmProgress() {
        return mProgress;
    }

    public void setmProgress(ProgressBar mProgress) {
        this.mProgress = mProgress;
    }

    public TextView getQueueEmptyTextView() {
        return queueEmptyTextView;
    }

    public void setQueueEmptyTextView(TextView queueEmptyTextView) {
        this.queueEmptyTextView = queueEmptyTextView;
    }

    public Handler getHandler() {
        return handler;
    }

    public ConnectionProfile getSelectedConnectionProfile() {
        return selectedConnectionProfile;
    }

    public void setSelectedConnectionProfile(ConnectionProfile selectedConnectionProfile) {
        this.selectedConnectionProfile = selectedConnectionProfile;
    }

    private class RetrieveProfileListTask extends ApiIndependentAsyncTask<Void, Void, List<ConnectionProfile>> {

        /**
         * Built with the task in onResume, so it captures the progress bar found in onCreate.
         */
        private final ProgressBarAsyncTask progressBarAsyncTask = new ProgressBarAsyncTask(mProgress, true);

        public RetrieveProfileListTask() {
            super();
        }

        @Override
        protected List<ConnectionProfile> doInBackground(Void... params) {
            try {
                // Set to lowest priority
                ServiceTools.setThreadToLowestPriority();

                progressBarAsyncTask.execute();

                // Get connection profiles if network connected, else get cache
                List<ConnectionProfile> connectionProfiles;
                final OfflineManagementTool offlineManagement = new OfflineManagementTool(SetupConnectionProfileActivity.this);
                // Online, a non-empty backend result is cached; a null or empty one leaves the
                // cache as it was and is not replaced by cached profiles.
                if (ConnectionWatcherTool.isNetworkConnected(SetupConnectionProfileActivity.this)) {
                    // Get from backend

                    connectionProfiles = ConnectionProfileTools.getCompatibleConnectionProfiles(SetupConnectionProfileActivity.this);
                    if (connectionProfiles != null && connectionProfiles.size() > 0) {
                        // Save profiles for offline cache
                        offlineManagement.saveConnectionProfiles(connectionProfiles);
                    }
                    // Offline
                } else {
                    connectionProfiles = offlineManagement.loadConnectionProfiles();
                }
                // we hide the waiting progress bar
                progressBarAsyncTask.hideAndStopProgressBar();

                // A null result from either source becomes an empty list below, so onPostExecute
                // never receives null.
                if (connectionProfiles != null) {
                    return connectionProfiles;
                }

            } catch (Exception e) {
                // On any failure the bar is hidden here too, and the empty list makes
                // onPostExecute show the empty state.
                Log.e(LOG_TAG, "Exception getting application package: ", e);
                progressBarAsyncTask.hideAndStopProgressBar();
            }
            return new ArrayList<ConnectionProfile>();
        }

        @Override
        protected void onPostExecute(List<ConnectionProfile> mList) {

            try {
                // With three profiles, a new three-row adapter is set and the empty text hidden;
                // with zero, the empty text and an error toast appear and the previous adapter
                // stays in place.
                if (mList.size() > 0) {
                    arrayAdapter = new ConnectionProfileArrayAdapter(SetupConnectionProfileActivity.this,
                            android.R.layout.simple_list_item_single_choice, mList);
                    mListView.setAdapter(arrayAdapter);
                    queueEmptyTextView.setVisibility(View.INVISIBLE);
                } else {
                    queueEmptyTextView.setVisibility(View.VISIBLE);
                    // show feedback
                    handler.post(new MakeToast(SetupConnectionProfileActivity.this,
                            SetupConnectionProfileActivity.this.getString(R.string.error_downloading_profiles)));
                }

                // we hide the waiting progress bar
                progressBarAsyncTask.setProgressBarDisplayed(false);

                super.onPostExecute(mList);

            } catch (Exception ex) {
                // Reached if the views or activity are gone when the result arrives; the error
                // toast is still posted.
                Log.w(LOG_TAG, "Exception in onPostExecute, activity not visible anymore? " + Log.getStackTraceString(ex));

                // show feedback
                handler.post(new MakeToast(SetupConnectionProfileActivity.this,
                        SetupConnectionProfileActivity.this.getString(R.string.error_downloading_profiles)));
            }
        }
    }

}
