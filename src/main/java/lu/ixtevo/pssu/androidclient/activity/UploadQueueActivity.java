/*
 * Shows the upload queue as fragment pages in a ViewPager with a title strip. It opens on the page
 * for the first queue that has items, based on counts stored in the default shared preferences.
 * The adapter must be set before the current page is chosen, and the indicator is bound after
 * both, so it starts on the selected page.
 */
package lu.ixtevo.pssu.androidclient.activity;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.viewpagerindicator.TitlePageIndicator;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.view.UploadQueueFragmentPagerAdapter;

public class UploadQueueActivity extends BaseActivity {

    private ViewPager mViewPager;
    private UploadQueueFragmentPagerAdapter uploadQueueFragmentPagerAdapter;
    private TitlePageIndicator titleIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upload_queue);

        initContentView();

        uploadQueueFragmentPagerAdapter =
                new UploadQueueFragmentPagerAdapter(
                        getFragmentManager(), this);

        mViewPager = (ViewPager) findViewById(R.id.actUploadQueuePager);
        mViewPager.setAdapter(uploadQueueFragmentPagerAdapter);

        // Needs the adapter set just above. setCurrentItem only picks a page once the pager has
        // one.
        setCurrentPageDependingOfQueueCount();

        // Bind the title indicator to the view pager
        titleIndicator = (TitlePageIndicator) findViewById(R.id.actUploadQueueTabsTitles);
        titleIndicator.setViewPager(mViewPager);

        final Resources resources = getResources();
        final TypedValue typedValue = new TypedValue();
        // Resolves the theme attribute to a colour resource id, then to a colour. This gives the
        // indicator's footer line the app's theme colour.
        getTheme().resolveAttribute(R.attr.application_color, typedValue, true);
        final int applicationColor = resources.getColor(typedValue.resourceId);
        titleIndicator.setFooterColor(applicationColor);
    }

    private void setCurrentPageDependingOfQueueCount() {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);

        // A count that was never stored reads as 0, which counts as an empty queue in the checks
        // below.
        Long notificationsCount = sharedPreferences.getLong(
                getString(R.string.settings_tag_upload_queue_notifications_count),
                0L);
        Long mediaCount = sharedPreferences.getLong(
                getString(R.string.settings_tag_upload_queue_media_count),
                0L);
        Long mapAssessmentCount = sharedPreferences.getLong(
                getString(R.string.settings_tag_upload_queue_map_assessment_count),
                0L);

        // Checks run in order: notifications open page 1, then media opens page 0, then map
        // assessments open page 2. If all are empty it falls back to page 1. For example, counts
        // of 0, 0 and 3 open page 2.
        if (notificationsCount > 0L) {
            mViewPager.setCurrentItem(1);
        } else if (mediaCount > 0L) {
            mViewPager.setCurrentItem(0);
        } else if (mapAssessmentCount > 0L) {
            mViewPager.setCurrentItem(2);
        } else {
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
