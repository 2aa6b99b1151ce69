/*
 * Supplies a two-page pager for mission subscription: page 0 is the restricted fragment and page 1
 * the public one. Titles are read from string resources through the stored context. getItem and
 * getPageTitle share the same switch, so each title matches its fragment.
 */
package lu.ixtevo.pssu.androidclient.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.fragment.SetupMissionSubscribePublicFragment;
import lu.ixtevo.pssu.androidclient.fragment.SetupMissionSubscribeRestrictedFragment;

public class SetupMissionSubscribePagerAdapter extends FragmentPagerAdapter {
    protected final Context context;

	public SetupMissionSubscribePagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		// Any position other than 0 gets the public page, and getCount limits positions to 0 and
		// 1. FragmentPagerAdapter calls getItem only when no fragment exists yet for a position,
		// so a new instance is not built on every swipe.
		switch (position) {
		case 0:
			return new SetupMissionSubscribeRestrictedFragment();
		default:
			return new SetupMissionSubscribePublicFragment();
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		switch (position) {
		case 0:
			return context.getString(R.string.act_mission_subscribe_restricted);
		default:
			return context.getString(R.string.act_mission_subscribe_public);
		}
	}

	@Override
	public int getCount() {
		return 2;
	}

}
