/*
 * Notifications main menu screen that only sets its layout and runs the content setup inherited
 * from BaseActivity.
 */
package lu.ixtevo.pssu.androidclient.activity;

import android.os.Bundle;

import lu.ixtevo.pssu.androidclient.R;

public class NotificationsMainMenuActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notifications_main_menu);
        initContentView();

    } 
}
