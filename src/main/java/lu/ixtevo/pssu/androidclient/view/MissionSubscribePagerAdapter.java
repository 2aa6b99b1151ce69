/*
 * Supplies the two pages of the mission subscription screen: restricted missions at position 0 and
 * public missions at position 1, with localized titles taken from string resources.
 */
package lu.ixtevo.pssu.androidclient.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v13.app.FragmentPagerAdapter;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.fragment.MissionSubscribePublicFragment;
import lu.ixtevo.pssu.androidclient.fragment.MissionSubscribeRestrictedFragment;

public class MissionSubscribePagerAdapter extends FragmentPagerAdapter {
    @NonNull
    protected final Context context;

    public MissionSubscribePagerAdapter(FragmentManager fm, @NonNull Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // A new fragment is built on each call; FragmentPagerAdapter calls getItem only
                // when no fragment for that position is already attached.
                return new MissionSubscribeRestrictedFragment();
            // Every position other than 0 maps to the public page, which matches the count of 2.
            default:
                return new MissionSubscribePublicFragment();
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
