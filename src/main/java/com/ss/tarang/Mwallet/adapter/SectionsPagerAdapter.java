/*
 * Supplies a ViewPager with a fixed count of pages, each a new PlaceholderFragment built from the
 * page's position shifted up by one.
 */
package com.ss.tarang.Mwallet.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ss.tarang.Mwallet.dashboardactivities.PlaceholderFragment;

/**
 * The five banner pages, with section numbers 1 to 5.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Pager positions start at 0, so position 0 becomes section 1 and position 4 section 5.
        return PlaceholderFragment.newInstance(position + 1);
    }

    @Override
    public int getCount() {
        // The pager asks getItem only for positions below this count, so this value bounds what
        // getItem receives.
        return 5;
    }
}
