/*
 * Lets the user give a recorded video a title and a comment, then either save them for a later
 * upload or upload now. onCreate reads the video's base name from the launching intent, shows the
 * last GPS time and date held in static fields of VideoActivity, and reads the upload rule
 * preference. onCreateOptionsMenu creates the save and upload items, which stay null until then,
 * so the title watcher must check for null before it toggles them. Both items write a .txt
 * metadata file next to the video under the temporary directory, then the user, then the mission.
 * Upload also checks the connection rule and starts VideoUploadParam on the matching .mp4 and .gpx
 * files.
 */
package lu.ixtevo.pssu.androidclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.Settings;
import lu.ixtevo.pssu.androidclient.task.VideoUploadParam;
import lu.ixtevo.pssu.androidclient.utils.connection.Connectivity;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

/**************************************************
 * UploadParamActivity.
 * This activity is used to write Meta Data title and comment on gpx and video track
 *
 ***************************************************/
public class UploadParamActivity extends BaseActivity {

    private static final String LOG_TAG = "UploadParamActivity";

    /**
     * Also read by the upload listener to get the device id, so it must be set in onCreate before
     * any menu click.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Intent extra key. Its value is used as a base name: ".txt", ".mp4" and ".gpx" are appended
     * to it to build each file path.
     */
    public static final String INTENT_TAG_VIDEO_NAME = "VIDEO_NAME";

    /**
     * Numeric form of the upload preference, passed to Connectivity.isDataAlowedToBeSent by the
     * title watcher and the upload item.
     */
    private int videoUploadRule = 0;
    private String videoNetworkUpload = "";

    private TextView title, comments;
    private String videoName;

    /**
     * Null until onCreateOptionsMenu runs. Both are shared with the title watcher and with their
     * own click listeners.
     */
    private MenuItem waitMenuItem, uploadMenuItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.upload_param);

        initContentView();

        videoName = getIntent().getStringExtra(INTENT_TAG_VIDEO_NAME);

        title = ((TextView) findViewById(R.id.actUploadParamFieldTitle));

        final TextView lastGPSTime = ((TextView) findViewById(R.id.actVidMyPositionData));
        // Copied once when the activity is created. Later changes to the static fields in
        // VideoActivity are not shown here.
        lastGPSTime.setText(VideoActivity.finalmessage);
        final TextView lastGPSDate = ((TextView) findViewById(R.id.actVidLastLocationData));
        lastGPSDate.setText(VideoActivity.datemessage);
        comments = ((TextView) findViewById(R.id.actUploadParamFieldComments));

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Get the current user's preferences for video upload
        videoNetworkUpload = sharedPreferences.getString(this.getString(R.string.settings_tag_user_pref_upload_video),
                "2");

        // If the stored preference string is not an integer, parseInt throws and onCreate does not
        // finish. The default "2" gives rule 2.
        videoUploadRule = Integer.parseInt(videoNetworkUpload);

        // Both listeners use waitMenuItem and uploadMenuItem, and skip edits made before
        // onCreateOptionsMenu has assigned them.
        title.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (waitMenuItem == null || uploadMenuItem == null) {
                    return;
                }
                // If actUploadParamFieldTitle text has changed (null -> something),
                // upload buttons must be enabled
                if (s.length() == 0 && !Connectivity.isDataAlowedToBeSent(UploadParamActivity.this, videoUploadRule)) {
                    // Here s is the text before the edit, so this state only holds until
                    // afterTextChanged runs for the same edit and sets the final state from the
                    // new text.
                    waitMenuItem.setEnabled(false);
                    waitMenuItem.setIcon(R.drawable.ic_action_save_dark_grey);
                    uploadMenuItem.setEnabled(false);
                    uploadMenuItem.setIcon(R.drawable.ic_action_send_dark_grey);
                } else if (s.length() != 0 && !Connectivity.isDataAlowedToBeSent(UploadParamActivity.this, videoUploadRule)) {
                    waitMenuItem.setEnabled(true);
                    waitMenuItem.setIcon(R.drawable.ic_action_save_white);
                    uploadMenuItem.setEnabled(true);
                    uploadMenuItem.setIcon(R.drawable.ic_send_white_24dp);
                } else {
                    waitMenuItem.setEnabled(true);
                    waitMenuItem.setIcon(R.drawable.ic_action_save_white);
                    uploadMenuItem.setEnabled(true);
                    uploadMenuItem.setIcon(R.drawable.ic_send_white_24dp);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (waitMenuItem == null || uploadMenuItem == null) {
                    return;
                }
                // If actUploadParamFieldTitle text has changed (null -> something),
                // upload buttons must be enabled
                if (s.length() == 0) {
                    // Only the title length decides the result here, because both non-empty
                    // branches enable the items in the same way. For example, deleting the last
                    // character gives length 0 and greys out both items.
                    waitMenuItem.setEnabled(false);
                    waitMenuItem.setIcon(R.drawable.ic_action_save_dark_grey);
                    uploadMenuItem.setEnabled(false);
                    uploadMenuItem.setIcon(R.drawable.ic_action_send_dark_grey);
                } else if (s.length() != 0 && !Connectivity.isDataAlowedToBeSent(UploadParamActivity.this, videoUploadRule)) {
                    waitMenuItem.setEnabled(true);
                    waitMenuItem.setIcon(R.drawable.ic_action_save_white);
                    uploadMenuItem.setEnabled(true);
                    uploadMenuItem.setIcon(R.drawable.ic_send_white_24dp);
                } else {
                    waitMenuItem.setEnabled(true);
                    waitMenuItem.setIcon(R.drawable.ic_action_save_white);
                    uploadMenuItem.setEnabled(true);
                    uploadMenuItem.setIcon(R.drawable.ic_send_white_24dp);
                }

            }
        });

    }

    @Override
    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The layout may have no toolbar. In that case no support action bar is set, and
        // getSupportActionBar would not be called.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_menu_logo);
            setSupportActionBar(toolbar);

            final ActionBar ab = getSupportActionBar();
            // Up navigation is turned off, so the toolbar gives no way out of this screen. The
            // user leaves through save or upload.
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setHomeButtonEnabled(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_upload_param, menu);

        // Both items start disabled unless a title is already present, and are enabled once a
        // title has been typed.
        waitMenuItem = menu.findItem(R.id.actVideoWaitButton);
        waitMenuItem.setEnabled(false);
        waitMenuItem.setIcon(R.drawable.ic_action_save_dark_grey);

        uploadMenuItem = menu.findItem(R.id.actVideoUploadButton);
        uploadMenuItem.setEnabled(false);
        uploadMenuItem.setIcon(R.drawable.ic_action_send_dark_grey);

        // Covers a title that already holds text when the menu is built. The watcher only reacts
        // to later edits, so without this check both items would stay disabled.
        if (title.length() != 0) {
            waitMenuItem.setEnabled(true);
            waitMenuItem.setIcon(R.drawable.ic_action_save_white);
            uploadMenuItem.setEnabled(true);
            uploadMenuItem.setIcon(R.drawable.ic_send_white_24dp);
        }

        // Read once when the menu is built and captured by both click listeners. Every path below
        // starts with this directory.
        final String tmpVidToUploadDirAbsolutePath = new Settings(this).getTmpVidToUploadDirAbsolutePath();

        waitMenuItem.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                // Writes the metadata file to dir/user/mission/videoName.txt. Write errors are
                // only logged inside writeFile, so the activity closes whether or not the file was
                // written.
                UploadParamActivity.writeFile(
                        tmpVidToUploadDirAbsolutePath + "/"
                                + MiddlewareServicesLoginProvider.getInstance().getCurrentUser() + "/"
                                + MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId(),
                        videoName, title.getText().toString(),
                        comments.getText().toString());

                // Close the activity
                UploadParamActivity.this.finish();

                return true;
            }
        });

        uploadMenuItem.setOnMenuItemClickListener(new OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // If the user has set the appropriate settings for the upload of files
                if (!Connectivity.isDataAlowedToBeSent(UploadParamActivity.this, videoUploadRule)) {
                    Toast.makeText(UploadParamActivity.this,
                            getString(R.string.act_picture_upload_need_fast_connection),
                            Toast.LENGTH_SHORT).show();
                    // Returning before writeFile means a refused upload writes no metadata and
                    // leaves the activity open.
                    return false;
                }

                // Runs before the upload starts, so the .txt file already sits beside the .mp4 and
                // .gpx files when VideoUploadParam is created.
                writeFile(
                        tmpVidToUploadDirAbsolutePath + "/"
                                + MiddlewareServicesLoginProvider.getInstance().getCurrentUser() + "/"
                                + MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId(),
                        videoName, title.getText().toString(),
                        comments.getText().toString());

                /**************************************************
                 * UPLOAD TO SERVER
                 **************************************************/
                try {

                    // Get device id from shared preferences
                    String deviceId = sharedPreferences.getString(getString(R.string.settings_tag_device_id), "");

                    // Video to be uploaded
                    String videoUpload =
                            tmpVidToUploadDirAbsolutePath + "/"
                                    + MiddlewareServicesLoginProvider.getInstance().getCurrentUser() + "/"
                                    + MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId()
                                    + "/" + videoName + ".mp4";

                    // The GPS trace shares the video's base name and directory and differs only in
                    // its extension.
                    String traceUpload =
                            tmpVidToUploadDirAbsolutePath + "/"
                                    + MiddlewareServicesLoginProvider.getInstance().getCurrentUser() + "/"
                                    + MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId()
                                    + "/" + videoName + ".gpx";

                    // Exceptions thrown while building the task or running runUpload are caught
                    // below and reported with the failure toast.
                    VideoUploadParam videoUploadTask = new VideoUploadParam(
                            videoUpload.toString(), traceUpload.toString(), deviceId,
                            UploadParamActivity.this,
                            true);

                    videoUploadTask.runUpload();

                    // Immediate feedback, go back to previous activity
                    UploadParamActivity.super.onBackPressed();

                } catch (Exception e) {
                    // Any failure is logged and reported with a short message. If it happens
                    // before the back navigation, the activity stays open.
                    Log.e(LOG_TAG, "Exception in OnClickListener " + Log.getStackTraceString(e));
                    Toast.makeText(UploadParamActivity.this, getString(R.string.act_picture_upload_failure), Toast.LENGTH_SHORT).show();
                }

                // Returns true even when the catch block ran, so the click still counts as
                // handled.
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Returns true so the menu is always shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }


    /**
     * Provider status changes are ignored on this screen.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Builds path + "/" + filename + ".txt". For example, "d", "v" gives "d/v.txt". The title goes
     * on the first line and the comment follows, or "No Comments" if the comment is null.
     * FileOutputStream replaces any existing file. A missing directory makes it throw, which is
     * logged.
     */
    private static void writeFile(String path, String filename, String context, String comment) {
        String outFile = "";

        outFile = path + "/" + filename + ".txt";

        OutputStreamWriter osw = null;
        try {
            osw = new OutputStreamWriter(new FileOutputStream(outFile));
            osw.write(context + "\n");
            if (comment != null) {
                osw.write(comment);
            } else {
                osw.write("No Comments");
            }
            // The finally block also closes the writer when a write throws before this line. A
            // second close on a Writer that is already closed has no effect.
            osw.close();

        } catch (IOException e) {
            Log.e(LOG_TAG, "writeFile Meta error");
        } finally {
            if (osw != null) {
                try {
                    osw.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "writeFile close error");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back only shows a hint and does not leave the screen. The upload path calls
        // super.onBackPressed to get past this override.
        Toast.makeText(this, getString(R.string.act_picture_upload_back_button), Toast.LENGTH_SHORT).show();
    }
}
