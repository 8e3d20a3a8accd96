/*
 * Serves two prebuilt fragments as pager pages, and the state-saving pager base lets the framework
 * save and destroy their state as pages leave view. The page count comes from the constructor,
 * separately from the fragment list.
 */
package com.ss.tarang.Mwallet.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class CommonPageAdapter extends FragmentStatePagerAdapter {

    private int mNumOfTabs;
    private Context context;
    private ArrayList<Fragment> fragmentList;

    public CommonPageAdapter(FragmentManager fm, int numofTabs, ArrayList<Fragment> arrayList, Context context) {
        super(fm);
        this.mNumOfTabs = numofTabs;
        this.context = context;
        this.fragmentList = arrayList;

    }

    @Override
    public Fragment getItem(int position) {
        // Only positions 0 and 1 map to fragments, taken from the list at those indices; any other
        // position returns null, so a numofTabs above 2 yields pages with no fragment.
        switch (position) {

            case 0:
                return fragmentList.get(0);

            case 1:
                return fragmentList.get(1);

            default:
                return null;

        }

    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

}
