/*
 * Shows mission subscription pages by setting its own layout and filling the inherited pager
 * adapter field before initContentView runs.
 */
package lu.ixtevo.pssu.androidclient.activity;

import android.os.Bundle;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.view.MissionSubscribePagerAdapter;

/**
 * Display the possible missions
 *
 */
public class MissionSubscribeActivity extends SetupMissionSubscribeActivity {

	private static final String LOG_TAG = "MissionSubscribeActivity";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mission_subscribe);
        // The adapter gets the fragment manager and this activity.
        missionSubscribePagerAdapter = new MissionSubscribePagerAdapter(getFragmentManager(), this);

        initContentView();
    }
}
