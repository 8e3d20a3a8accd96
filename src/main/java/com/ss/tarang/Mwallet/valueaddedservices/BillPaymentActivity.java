/*
 * Builds a two-tab bill payment screen inside a fragment, with one tab for new payments and one
 * for quick repeats. It inflates a shared tab layout, sets its title and adds two tabs with their
 * colours. Then it puts BillPaymentNew and BillPaymentQuick into a ViewPager, in the same order as
 * the tabs. Two listeners keep tab and page in step: a page swipe moves the tab indicator, and a
 * tab tap moves the pager. initialiseViewPager reads both tabLayout and viewPager, so it must run
 * after both are assigned.
 */
package com.ss.tarang.Mwallet.valueaddedservices;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.adapter.CommonPageAdapter;

import java.util.ArrayList;

public class BillPaymentActivity extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_common_tabs, container, false);

        ((TextView) view.findViewById(R.id.text_title)).setText(R.string.bill_payment_title);
        //set the tab layout
        tabLayout = view.findViewById(R.id.tab_layout);

        // Tab positions map directly to pager indexes in onTabSelected, so this order must match
        // the order of fragments added in initialiseViewPager.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.new_title));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.quick_Repeat));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Colours are resolved through getContext(), so this only works while the fragment is
        // attached, which holds during onCreateView.
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(),
                R.color.app_secondary_text_color));
        tabLayout.setTabTextColors(ContextCompat.getColor(getContext(),
                R.color.app_text_color),
                ContextCompat.getColor(getContext(),
                        R.color.app_secondary_text_color));


        viewPager = view.findViewById(R.id.pager);
        initialiseViewPager();

        return view;
    }

    private void initialiseViewPager() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new BillPaymentNew());
        fragments.add(new BillPaymentQuick());

        // The child fragment manager is used because the pages are nested inside this fragment.
        // The count 2 is passed alongside the two-element list.
        CommonPageAdapter adapter = new CommonPageAdapter(getChildFragmentManager(), 2, fragments, getActivity());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            // Only selection moves the pager; unselect and reselect do nothing.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
