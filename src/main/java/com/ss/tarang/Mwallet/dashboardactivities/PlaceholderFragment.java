/*
 * Shows one banner image as the background of a pager page, chosen by the 1-based section number
 * that newInstance stores in the fragment's arguments.
 */
package com.ss.tarang.Mwallet.dashboardactivities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ss.tarang.Mwallet.R;

public class PlaceholderFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    FrameLayout img;
    /**
     * Five entries alternating two banners, so valid section numbers run from 1 to 5.
     */
    final int[] bgs = {R.drawable.banner_two, R.drawable.banner_three,
            R.drawable.banner_two, R.drawable.banner_three, R.drawable.banner_two};

    /**
     * Returns a new instance of this fragment for the given section number.
     */
    public static PlaceholderFragment newInstance(final int sectionNumber) {
        final PlaceholderFragment fragment = new PlaceholderFragment();
        final Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_pager, container, false);
        img = (FrameLayout) rootView.findViewById(R.id.section_img);
        // Converts the 1-based section number to an array index: section 3 gives bgs[2], which is
        // banner_two.
        img.setBackgroundResource(bgs[getArguments().getInt(ARG_SECTION_NUMBER) - 1]);
        return rootView;
    }
}
