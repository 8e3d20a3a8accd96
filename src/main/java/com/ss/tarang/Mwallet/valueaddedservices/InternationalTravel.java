/*
 * Shows the international travel dashboard: a banner ViewPager with a row of dots that advances
 * every five seconds while the screen is visible, a grid of three feature tiles, a fixed balance
 * label, the user's name from the session, and a button that opens AddMoneyActivity. page tracks
 * the current banner and updates the dots on every selection. The scroll Runnable is posted in
 * onResume, removed in onPause and reposts itself after each step, so it only runs between those
 * two calls.
 */
package com.ss.tarang.Mwallet.valueaddedservices;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.adapter.GridCustomAdapter;
import com.ss.tarang.Mwallet.adapter.SectionsPagerAdapter;
import com.ss.tarang.Mwallet.dashboardactivities.AddMoneyActivity;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.utils.SessionManager;

import java.util.HashMap;

public class InternationalTravel extends BaseActivity {
    /**
     * The grid adapter receives these images with international_travel_name_List, one image per
     * name position.
     */
    private static final int[] prgmImages= {R.drawable.transactionhistory_two, R.drawable.travelpassbook, R.drawable.offers};
    private LinearLayout ll_dots;
    private int page = 0;
    private ViewPager mViewPager;

    private static final long ANIM_VIEWPAGER_DELAY = 5000;
    /**
     * Created on the main thread, so the posted Runnable runs there and may touch the pager.
     */
    private final Handler autoScrollHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.international_travel_activity);
        initializeViewPager();
        initialize();
    }
    private void initializeViewPager() {
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        ll_dots = findViewById(R.id.ll_dots);
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setCurrentItem(page);
        updateIndicators(page);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                page = i;
                updateIndicators(page);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Rebuilds all dots on each call. The count is fixed at five whatever the adapter holds; the
     * dot at position is highlighted, and a position outside 0 to 4 highlights none.
     */
    private void updateIndicators(int position) {
        ll_dots.removeAllViews();
        ImageView[] bars = new ImageView[5];
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new ImageView(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 30 by 30 raw pixels, not dp. The size is set only on KitKat and later.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 30);
                bars[i].setLayoutParams(params);
            }
            bars[i].setBackgroundResource(i == position ? R.drawable.bannernavigationon : R.drawable.bannernavigationoff);
            ll_dots.addView(bars[i]);
        }
    }

    private void initialize()
    {
        ((TextView)findViewById(R.id.text_title)).setText(R.string.international_travel_title);
        ((TextView)findViewById(R.id.home_wallet_balance)).setText("USD 1000");
        ((TextView)findViewById(R.id.wallet_balance_label)).setText("International Travel Balance");
        if(findViewById(R.id.score_layout).getVisibility() == View.VISIBLE){
            findViewById(R.id.score_layout).setVisibility(View.GONE);
        }
        if(findViewById(R.id.add_international_travel).getVisibility() == View.GONE){
            findViewById(R.id.add_international_travel).setVisibility(View.VISIBLE);
        }
        GridView gView = (GridView)findViewById(R.id.gridView1);
        String[] prgmNameList = getResources().getStringArray(R.array.international_travel_name_List);
        GridCustomAdapter gAdapter = new GridCustomAdapter(this, prgmImages, prgmNameList);
        gView.setAdapter(gAdapter);
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        HashMap<String, String> user = sessionManager.getUserDetails();
        String name = user.get("full_name");
        // A stored name equal to EMPTY_USER_NAME, compared without case, is shown as EMPTY_USER
        // instead.
        if (name.equalsIgnoreCase(getString(R.string.EMPTY_USER_NAME)))
        {
            ((TextView) findViewById(R.id.name)).setText(getString(R.string.EMPTY_USER));
        }
        else
        {
            ((TextView)findViewById(R.id.name)).setText(name);
        }
        findViewById(R.id.add_international_travel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent addMoney = new Intent(InternationalTravel.this, AddMoneyActivity.class);
                addMoney.putExtra("confirm_title_name", "international_travel");
                startActivity(addMoney);
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The first step comes five seconds after each resume. Removing the callback in onPause
        // stops a second self-reposting chain from starting on the next resume.
        autoScrollHandler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
    }

    private final Runnable animateViewPager = new Runnable() {
        public void run() {
            // Advances one page and wraps from index 4 back to 0: 3 goes to 4 and 4 goes to 0.
            // Each move fires onPageSelected, which updates the dots.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() != 4 ?
                    mViewPager.getCurrentItem() + 1 : 0,
                    true);
            autoScrollHandler.postDelayed(this, ANIM_VIEWPAGER_DELAY);
        }
    };
    @Override
    protected void onPause()
    {
        super.onPause();
        autoScrollHandler.removeCallbacks(animateViewPager);
    }
}
