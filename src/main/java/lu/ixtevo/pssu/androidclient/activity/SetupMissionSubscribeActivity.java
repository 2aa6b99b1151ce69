/*
 * Shows the mission subscription pages in a ViewPager with a title indicator whose footer takes
 * the theme's application color. onCreate must build the pager adapter before calling
 * initContentView, because that method attaches the adapter to the pager. The base class setup
 * runs last.
 */
package lu.ixtevo.pssu.androidclient.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.viewpagerindicator.TitlePageIndicator;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.view.SetupMissionSubscribePagerAdapter;

public class SetupMissionSubscribeActivity extends BaseActivity {

    private static final String LOG_TAG = "SetupMissionSubscribeActivity";

    private ViewPager mViewPager;
    private TitlePageIndicator titleIndicator;
    protected FragmentPagerAdapter missionSubscribePagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_mission_subscribe);
        missionSubscribePagerAdapter = new SetupMissionSubscribePagerAdapter(getFragmentManager(), this);
        initContentView();
    }

    @Override
    protected void initContentView() {

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPager.setAdapter(missionSubscribePagerAdapter);
        // Keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);

        titleIndicator = (TitlePageIndicator) this.findViewById(R.id.titlePageIndicator);
        titleIndicator.setViewPager(mViewPager);

        Resources resources = this.getResources();
        TypedValue typedValue = new TypedValue();
        // resolveAttribute fills resourceId, and getColor turns that id into the color value used
        // for the indicator footer.
        this.getTheme().resolveAttribute(R.attr.application_color, typedValue, true);
        int applicationColor = resources.getColor(typedValue.resourceId);
        titleIndicator.setFooterColor(applicationColor);

        super.initContentView();
    }
}
