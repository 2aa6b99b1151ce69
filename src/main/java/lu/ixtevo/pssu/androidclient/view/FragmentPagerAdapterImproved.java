/*
 * Base pager adapter that remembers which page the ViewPager last made primary, and finds the
 * fragment already added for a page by the tag FragmentPagerAdapter gives it. Subclasses supply
 * the pages and can reach the Context through getContext.
 */
package lu.ixtevo.pssu.androidclient.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapterImproved extends FragmentPagerAdapter {
    @NonNull
    private final FragmentManager fragmentManager;

    @NonNull
    protected final Context context;

    public FragmentPagerAdapterImproved(FragmentManager fragmentManager, @NonNull Context context) {
        super(fragmentManager);
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    private int currentVisibleViewPosition = 0;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Updated after the superclass call each time the pager sets its primary item; it stays 0
        // until the first call.
        currentVisibleViewPosition = position;
    }

    public int getCurrentVisibleViewPosition() {
        return currentVisibleViewPosition;
    }

    // Same tag format as the one FragmentPagerAdapter gives to its fragments
    private static String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    public Fragment getActiveFragment(@NonNull ViewPager container, int position) {
        String name = makeFragmentName(container.getId(), position);

        // Returns null when the page has not been instantiated yet or the ViewPager passed in has
        // a different id.
        return fragmentManager.findFragmentByTag(name);
    }

    protected Context getContext() {
        return context;
    }
}
