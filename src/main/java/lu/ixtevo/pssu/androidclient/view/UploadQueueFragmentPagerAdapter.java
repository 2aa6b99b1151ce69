/*
 * Supplies four fixed upload-queue tabs: media, events, map elements and completed surveys, each
 * titled from a string resource. getItem creates a new fragment on every call instead of caching
 * one. Positions outside 0 to 3 fall back to the map-elements fragment and title. The context used
 * for titles comes from the base adapter.
 */
package lu.ixtevo.pssu.androidclient.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.fragment.SurveysCompletedFragment;
import lu.ixtevo.pssu.androidclient.fragment.UploadQueueEventsFragment;
import lu.ixtevo.pssu.androidclient.fragment.UploadQueueMapelementsFragment;
import lu.ixtevo.pssu.androidclient.fragment.UploadQueuePictureFragment;

public class UploadQueueFragmentPagerAdapter extends FragmentPagerAdapterImproved {

	
	public UploadQueueFragmentPagerAdapter(FragmentManager fragmentManager,
			Context context) {
		super(fragmentManager, context);
	}

	@Override
	public Fragment getItem(int position) {
		switch(position){
		case 0:
			return new UploadQueuePictureFragment();
		case 1:
			return new UploadQueueEventsFragment();
		case 2:
			return new UploadQueueMapelementsFragment();
		case 3:
			SurveysCompletedFragment newFragment = new SurveysCompletedFragment();
			// Inside this tab the completed-surveys fragment is shown with its own header turned
			// off.
			newFragment.setShowHeader(false);
			return newFragment;
		default:
			return new UploadQueueMapelementsFragment();
		}
	}
	

	@Override
	public CharSequence getPageTitle(int position) {
		switch(position){
		case 0:
			return context.getString(R.string.act_upload_queue_media_tab_title);
		case 1:
			return context.getString(R.string.act_upload_queue_events_tab_title);
		case 2:
			return context.getString(R.string.act_upload_queue_mapelements_tab_title);
		case 3:
			return context.getString(R.string.act_upload_queue_surveys_tab_title);
		default:
			return context.getString(R.string.act_upload_queue_mapelements_tab_title);
		}
	}
	
	
	@Override
	public int getCount() {
		// Must match the cases in getItem and getPageTitle; raising it without adding cases makes
		// the extra tabs show the map-elements fallback.
		return 4;
	}

	
}
