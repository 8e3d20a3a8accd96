/*
 * Runs the wallet home screen: a banner pager that auto-advances every five seconds with a row of
 * dot indicators, a grid of service tiles, and a navigation drawer built as an expandable list
 * whose headers open other activities. onCreate builds the views and calls initialise, which loads
 * the session user details (email, user type, name) that both background tasks later send. Each
 * onResume starts the banner timer and a GetBalanceAmount task whose reply balanceFunResp parses
 * into the balance label. onPause stops the timer. Sign-out from the drawer or the back button
 * confirms first, then either posts a logout request (logoutTask, handled by funcResp) or, without
 * internet, ends the session locally.
 */
package com.ss.tarang.Mwallet.dashboardactivities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.adapter.GridCustomAdapter;
import com.ss.tarang.Mwallet.adapter.NavExpandableListAdapter;
import com.ss.tarang.Mwallet.adapter.SectionsPagerAdapter;
import com.ss.tarang.Mwallet.addmoney.CardListActivity;
import com.ss.tarang.Mwallet.constants.Constants;
import com.ss.tarang.Mwallet.httputility.ServerCodes;
import com.ss.tarang.Mwallet.httputility.WalletHttpRequest;
import com.ss.tarang.Mwallet.login.ProfileRegistration;
import com.ss.tarang.Mwallet.pojo.NavHeaderData;
import com.ss.tarang.Mwallet.settings.SettingsActivity;
import com.ss.tarang.Mwallet.transaction.BaseFragmentActivity;
import com.ss.tarang.Mwallet.transaction.SendMoneyActivity;
import com.ss.tarang.Mwallet.uiutils.AlertDialogs;
import com.ss.tarang.Mwallet.utils.AppPermissions;
import com.ss.tarang.Mwallet.utils.CommonUtils;
import com.ss.tarang.Mwallet.utils.SessionManager;
import com.ss.tarang.Mwallet.valueaddedservices.InternationalFundTransfer;
import com.ss.tarang.Mwallet.valueaddedservices.InternationalTravel;
import com.ss.tarang.Mwallet.valueaddedservices.MobileRecharge;
import com.ss.tarang.Mwallet.valueaddedservices.SOSThumbActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home dashboard activity. It also serves as the NavigationView listener, but routing happens in
 * the expandable-list listeners set up in enableExpandableList.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,Constants {
    private DrawerLayout drawer;
    private String strUsrType, strEmail;
    private LinearLayout linearlayoutDots;
    /**
     * Grid tile icons, paired by position with the prgm_Name_List string array in onCreate. The
     * six entries and the names must stay in the same order.
     */
    private final static int[] prgmImages = new int[]{R.drawable.sendmoney, R.drawable.addmoney, R.drawable.merchantpay_two, R.drawable.transactionhistory, R.drawable.utility, R.drawable.family};
    private List<NavHeaderData> listDataHeader;
    private ViewPager mViewPager;
    /**
     * Milliseconds between automatic banner page changes, also used as the delay before the first
     * change after each resume.
     */
    private static final long ANIM_VIEWPAGER_DELAY = 5000;
    /**
     * Posts animateViewPager on the main thread. It is created with the activity, so the runnable
     * can touch views directly.
     */
    private final Handler autoScrollHandler = new Handler();
    /**
     * Index of the banner page currently shown. It starts at 0 and is updated by onPageSelected,
     * so the dots follow both swipes and automatic scrolling.
     */
    private int page = 0;
    private SessionManager session;


    // Advances the banner pager one page (wrapping after the last) and reschedules itself
    private final Runnable animateViewPager = new Runnable() {
        public void run() {
            // Index 4 is treated as the last page, matching the five dots drawn in
            // updateIndicators. For example, from page 2 it moves to 3, and from page 4 it returns
            // to 0, with smooth scrolling in both cases.
            mViewPager.setCurrentItem((mViewPager.getCurrentItem() != 4) ? mViewPager.getCurrentItem() + 1 : 0, true);
            autoScrollHandler.postDelayed(this, ANIM_VIEWPAGER_DELAY);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_home_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.dashboard_toolbar_name));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Gridview
        GridView gv = (GridView) findViewById(R.id.gridView1);
        // The grid adapter receives the icons and names as parallel arrays, so entry i shows
        // prgmImages[i] with prgmNameList[i].
        String[] prgmNameList = getResources().getStringArray(R.array.prgm_Name_List);
        GridCustomAdapter customAdapter = new GridCustomAdapter(HomeActivity.this, prgmImages, prgmNameList);
        gv.setAdapter(customAdapter);
        // Links the toolbar's drawer icon to the drawer. syncState sets the icon to match whether
        // the drawer is currently open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.empty, R.string.empty);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        linearlayoutDots = (LinearLayout) findViewById(R.id.ll_dots);
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // The pager and dots are set to page 0 before the listener is attached, so the first dot
        // is lit before any scroll happens.
        mViewPager.setCurrentItem(page);
        updateIndicators(page);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // setCurrentItem from the auto-scroll runnable also triggers this callback, so the
                // dots stay in step with automatic page changes as well as swipes.
                page = position;
                updateIndicators(page);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // initialise must run in onCreate because it sets session, strEmail and strUsrType.
        // onResume, which always follows onCreate, starts a balance request that sends those
        // fields.
        initialise();
        // Fills listDataHeader, which onNavHeaderClick indexes by group position, so the drawer
        // list has to exist before any header tap.
        enableExpandableList();
    }

    //  The Method which defines the ExpandableListView and is used for passing respective data along to the ExpandableListAdapter of NavExpandableListAdapter.java
    private void enableExpandableList() {
        // The header list is kept as a field because onNavHeaderClick reads titles from it later.
        // The child map only needs to live long enough to reach the adapter.
        listDataHeader = new ArrayList<>();
        HashMap<NavHeaderData, List<String>> listDataChild;
        listDataChild = new HashMap<>();
        ExpandableListView expandableListView;
        expandableListView = (ExpandableListView) findViewById(R.id.left_drawer);
        // prepareListData fills both collections in place. The header at index 5 is the only one
        // given children.
        prepareListData(listDataHeader, listDataChild);
        NavExpandableListAdapter listAdapter = new NavExpandableListAdapter(this, listDataHeader, listDataChild);
        // Removing the default expand indicators leaves the rows to whatever the adapter draws.
        expandableListView.setGroupIndicator(null);
        expandableListView.setChildIndicator(null);
        expandableListView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.white)));
        expandableListView.setChildDivider(ResourcesCompat.getDrawable(getResources(), R.color.app_background_color, null));
        expandableListView.setAdapter(listAdapter);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false lets the list perform its default expand or collapse. The expand
                // listener below depends on that to trigger navigation.
                return false;
            }
        });

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Group 5 expands to show its utility children instead of navigating. Every other
                // group navigates as soon as it expands, because returning false in onGroupClick
                // lets the default expand happen, and is collapsed again so the next tap expands
                // and navigates once more.
                if (groupPosition != 5) {
                    onNavHeaderClick(groupPosition);
                    expandableListView.collapseGroup(groupPosition);
                }
            }
        });
        // This is called when the group collapses
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });
        // This is called when the child list for a group is clicked
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Only group 5 has children, so its child taps are the only ones routed. The child
                // position indexes the same string array the children were built from.
                if(groupPosition == 5) {
                    onNavChildItemClick(childPosition);
                }
                return false;
            }
        });
    }

    //Navigation Header click functionality
    private void onNavHeaderClick(int groupPosition) {
        // The drawer closes for every header tap, including titles that match none of the branches
        // below.
        drawer.closeDrawer(GravityCompat.START);
        // Routing compares the tapped header's title with string resources, ignoring case, so
        // reordering nav_list_items does not change where a title leads. The fixed index 5 used
        // elsewhere does depend on that order.
        if (listDataHeader.get(groupPosition).getHeaderTitle().equalsIgnoreCase(getString(R.string.account_management))) {
            Intent cardListIntent = new Intent(HomeActivity.this, CardListActivity.class);
            // The same confirm_title_name key goes to three targets with different values:
            // only_details here, Wallet for Add Money, and Txn_history for the transaction screen.
            cardListIntent.putExtra("confirm_title_name", "only_details");
            // With FLAG_ACTIVITY_CLEAR_TOP, if the target activity is already in the task, the
            // activities above it are cleared rather than a second copy being stacked. Each branch
            // below sets the same flag.
            cardListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(cardListIntent);
        } else if (listDataHeader.get(groupPosition).getHeaderTitle().equalsIgnoreCase(getString(R.string.add_money))) {
            Intent addMoneyIntent = new Intent(HomeActivity.this, AddMoneyActivity.class);
            addMoneyIntent.putExtra("confirm_title_name", "Wallet");
            addMoneyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(addMoneyIntent);
        } else if (listDataHeader.get(groupPosition).getHeaderTitle().equalsIgnoreCase(getString(R.string.send_money))) {
            Intent sendIntent = new Intent(HomeActivity.this, SendMoneyActivity.class);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(sendIntent);
        } else if (listDataHeader.get(groupPosition).getHeaderTitle().equalsIgnoreCase(getString(R.string.merchant_pay))) {
            Intent pay = new Intent(HomeActivity.this, MerchantPay.class);
            pay.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(pay);
        } else if (listDataHeader.get(groupPosition).getHeaderTitle().equalsIgnoreCase(getString(R.string.transaction_history))) {
            Intent transaction = new Intent(HomeActivity.this, BaseFragmentActivity.class);
            transaction.putExtra("confirm_title_name", "Txn_history");
            transaction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(transaction);
        } else if (listDataHeader.get(groupPosition).getHeaderTitle().equalsIgnoreCase(getString(R.string.international_travel))) {
            Intent intpay = new Intent(HomeActivity.this, InternationalTravel.class);
            intpay.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intpay);
        } else if (listDataHeader.get(groupPosition).getHeaderTitle().equalsIgnoreCase(getString(R.string.international_fund_transfer))) {
            Intent intpay = new Intent(HomeActivity.this, InternationalFundTransfer.class);
            intpay.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intpay);

        } else if (listDataHeader.get(groupPosition).getHeaderTitle().equalsIgnoreCase(getString(R.string.i_d_nine))) {
            Intent intentThumbActivity = new Intent(HomeActivity.this, SOSThumbActivity.class);
            intentThumbActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentThumbActivity);
        } else if (listDataHeader.get(groupPosition).getHeaderTitle().equalsIgnoreCase(getString(R.string.contact_us_title))) {
            Intent intent = new Intent(HomeActivity.this, ContactUsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (listDataHeader.get(groupPosition).getHeaderTitle().equalsIgnoreCase(getString(R.string.faq))) {
            Intent faqIntent = new Intent(HomeActivity.this, FaqActivity.class);
            faqIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(faqIntent);
        } else if (listDataHeader.get(groupPosition).getHeaderTitle().equalsIgnoreCase(getString(R.string.settings))) {
            Intent settingsIntent = new Intent(HomeActivity.this, SettingsActivity.class);
            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(settingsIntent);
        } else if (listDataHeader.get(groupPosition).getHeaderTitle().equalsIgnoreCase(getString(R.string.sign_out))) {
            // Sign-out does not end the session directly. logout first asks the user to confirm.
            logout();
        }
    }

    // Navigation drawer child items Click
    private void onNavChildItemClick(int childPosition) {
        // Re-reads the same resource array prepareListData used for the children, so childPosition
        // maps to the label that was actually shown.
        String[] navChildNameList = getResources().getStringArray(R.array.nav_utility_child_items);
        // Only the mobile recharge child leads anywhere. The drawer is closed after the activity
        // starts, and other children leave it open.
        if(navChildNameList[childPosition].equalsIgnoreCase(getString(R.string.mobile_recharge))) {
            Intent mobRecharge = new Intent(HomeActivity.this, MobileRecharge.class);
            mobRecharge.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mobRecharge);
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    // Preparing the list data
    private void prepareListData(List<NavHeaderData> mHeaderList, Map<NavHeaderData, List<String>> mChildList) {
        String[] navHeaderNameList = getResources().getStringArray(R.array.nav_list_items);
        String[] navUtilityChildList = getResources().getStringArray(R.array.nav_utility_child_items);
        // Icons are matched to nav_list_items by index, so the string array may hold at most these
        // fifteen entries. A longer array would throw ArrayIndexOutOfBoundsException in the loop
        // below.
        int navHeaderIcon[] = new int[]{R.drawable.accountmanagement, R.drawable.add_money, R.drawable.send_money, R.drawable.merchant_pay, R.drawable.transaction_history, R.drawable.utility_billpayments, R.drawable.international_travel, R.drawable.international_fundtransfer, R.drawable.split_payment, R.drawable.family_two, R.drawable.id_nine, R.drawable.contactus, R.drawable.faq, R.drawable.settings, R.drawable.logout};
        for (int i = 0; i < navHeaderNameList.length; i++) {
            NavHeaderData navHeaderData = new NavHeaderData();
            // Adding header data
            navHeaderData.setHeaderTitle(navHeaderNameList[i]);
            navHeaderData.setHeaderIcon(navHeaderIcon[i]);
            mHeaderList.add(navHeaderData);
        }
        // Adding child data
        List<String> mUtilityChildList = new ArrayList<>();
        for(int i=0;i < navUtilityChildList.length;i++) {
             mUtilityChildList.add(navUtilityChildList[i]);
        }
        // Only the sixth header (index 5) gets an entry in the child map, which the expand and
        // child-click listeners rely on. The header array must therefore have at least six items,
        // or get(5) throws.
        mChildList.put(mHeaderList.get(5), mUtilityChildList); // Header, Child data
    }

    /**
     * Parses the balance response and shows the wallet amount. A null result, which is what
     * GetBalanceAmount returns on any request error, or an unreadable one gets the request-failure
     * alert.
     */
    private void balanceFunResp(String result) {
        try {
            if (result != null) {
                JSONObject jsonObjResp = new JSONObject(result);
                // getInt and getString throw if a key is missing. The catch below then leaves the
                // balance label unchanged and shows the request-failure alert.
                int responseType = jsonObjResp.getInt("ResponseType");
                String responseMessage = jsonObjResp.getString("ResponseMessage");
                if (responseType == ServerCodes.SUCCESS) {
                    // getString returns the RequestedData array as text, which is then parsed
                    // again into a JSONArray.
                    String strArrResp = jsonObjResp.getString("RequestedData");
                    if (strArrResp != null) {
                        JSONArray requestGetBalance = new JSONArray(strArrResp);
                        int intArrLength = requestGetBalance.length();
                        // Every entry whose currency field equals "1" writes the label, so if
                        // several match, the last one wins. If none match, the label keeps its
                        // previous text.
                        for (int i = 0; i < intArrLength; i++) {
                            JSONObject currencyTypeResp = requestGetBalance.getJSONObject(i);
                            String strCurrencyType = currencyTypeResp.getString("currency");
                            if (strCurrencyType.equalsIgnoreCase("1")) {
                                TextView walletBalance = (TextView) findViewById(R.id.home_wallet_balance);
                                // The amount string from the server is shown as received, prefixed
                                // with the R.string.Rs text.
                                walletBalance.setText(getString(R.string.Rs) + currencyTypeResp.getString("amountString"));
                            }
                        }
                    }
                } else {
                    AlertDialogs.alertOKWithOutFinish(HomeActivity.this, responseMessage);
                }
            } else {
                AlertDialogs.alertOKWithOutFinish(HomeActivity.this, getString(R.string.COMMON_ERROR_SERVER));
            }
        } catch (Exception e) {
            Log.d("GetBalanceAmountResp", e.getMessage());
            AlertDialogs.alertOKWithOutFinish(HomeActivity.this, getString(R.string.COMMON_ERROR_SERVER));
        }
    }

    /**
     * Rebuilds the five dot views on each call and lights only the dot at the given position.
     */
    private void updateIndicators(int position) {
        // Clearing first stops repeated calls on each page change from adding more and more dots.
        linearlayoutDots.removeAllViews();
        int scale = 30;
        // The fixed count of five must match the banner page count assumed by animateViewPager.
        ImageView[] ivArrayDotsPager = new ImageView[5];

        for (int i = 0; i < ivArrayDotsPager.length; i++) {
            ivArrayDotsPager[i] = new ImageView(HomeActivity.this);

            // From KitKat onward each dot gets a 30-by-30 pixel size. On older versions the dots
            // use the layout's default sizing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(scale, scale);
                ivArrayDotsPager[i].setLayoutParams(params);
            }

            // For example, position 2 lights the third dot and sets the other four to the off
            // drawable.
            ivArrayDotsPager[i].setBackgroundResource((i == position) ? R.drawable.bannernavigationon : R.drawable.bannernavigationoff);

            linearlayoutDots.addView(ivArrayDotsPager[i]);
        }
    }

    private void initialise() {
        // Makes sure the score layout is visible and the international travel section is hidden,
        // whatever the layout file sets by default.
        if (findViewById(R.id.score_layout).getVisibility() == View.GONE) {
            findViewById(R.id.score_layout).setVisibility(View.VISIBLE);
        }
        if (findViewById(R.id.add_international_travel).getVisibility() == View.VISIBLE) {
            findViewById(R.id.add_international_travel).setVisibility(View.GONE);
        }
        TextView walletLabel = (TextView) findViewById(R.id.wallet_balance_label);
        walletLabel.setText("Wallet Balance");
        // The session is also used by funcResp and the logout paths to end the session, so it must
        // be set here before either can run.
        session = new SessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        strUsrType = user.get("user_type");
        strEmail = user.get("email");
        String strUsrName = user.get("full_name");
        // showing welcome message
        if(strUsrName.equalsIgnoreCase(getString(R.string.EMPTY_USER_NAME))) {
            ((TextView) findViewById(R.id.name)).setText(getString(R.string.EMPTY_USER));
        } else {
            ((TextView) findViewById(R.id.name)).setText(strUsrName);
        }

        ((TextView) findViewById(R.id.name_text)).setText(strUsrName);
        ((TextView) findViewById(R.id.mail_id_text)).setText(strEmail);
        // The edit icon in the drawer header opens profile registration and passes not_from_login
        // as true.
        findViewById(R.id.btn_edit_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, ProfileRegistration.class);
                intent.putExtra("not_from_login", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume schedules the first banner step five seconds later and requests a fresh
        // balance, so the balance reloads every time the user returns to this screen.
        autoScrollHandler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
        new GetBalanceAmount().execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending runnable stops the timer while paused. Without this, the next
        // resume would post a second chain and the banner would advance twice as often.
        autoScrollHandler.removeCallbacks(animateViewPager);
    }

    /**
     * Returns a new JSONObject on each call. The two tasks add email and userType to it without
     * affecting each other.
     */
    private JSONObject getDeviceDetails() {
        // The device and subscriber IDs are included only when phone-state permission is granted.
        // Otherwise the request carries just email and userType.
        if(AppPermissions.checkPermissionReadPhoneState(HomeActivity.this)) {
            JSONObject jsonObjDeviceDetails = new JSONObject();
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            try {
                jsonObjDeviceDetails.put("imeiNumber", telephonyManager.getDeviceId());
                jsonObjDeviceDetails.put("msisdnNumber", telephonyManager.getSubscriberId());
            } catch (JSONException e) {
                Log.d("getDeviceDetails", e.getMessage());
            }
            return jsonObjDeviceDetails;
        } else {
            return new JSONObject();
        }
    }

    /**
     * Handles the server logout reply. On success (ResponseType 1) the session is ended locally;
     * otherwise the message is shown and the activity finishes. A null or unreadable reply gets the
     * request-failure alert.
     */
    private void funcResp(String result) {
        try {
            if (result != null) {
                JSONObject jsonObjResp = new JSONObject(result);
                int responseType = jsonObjResp.getInt("ResponseType");
                String responseMessage = jsonObjResp.getString("ResponseMessage");
                // Success only ends the local session through the SessionManager. No other UI
                // change is made here.
                if (responseType == ServerCodes.SUCCESS) {
                    if (session != null) {
                        session.logoutUser();
                    }
                } else {
                    AlertDialogs.alertOKWithFinish(HomeActivity.this, responseMessage);
                }
            } else {
                AlertDialogs.alertOKWithOutFinish(HomeActivity.this, getString(R.string.COMMON_ERROR_SERVER));
            }
        } catch (Exception e) {
            Log.d("logoutTaskResp", e.getMessage());
            AlertDialogs.alertOKWithOutFinish(HomeActivity.this, getString(R.string.COMMON_ERROR_SERVER));
        }
    }

    /**
     * Menu items from the NavigationView only close the drawer and are reported as handled. Screen
     * routing is done by the expandable list.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Handle navigation view item clicks here.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The back press closes an open drawer first. The exit confirmation appears only when the
        // drawer is already closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // setCancelable(false) means the dialog can only be dismissed with OK or Cancel. OK
            // signs out, and Cancel leaves everything unchanged.
            new AlertDialog.Builder(HomeActivity.this)
                    .setMessage(R.string.rating_exit_message)
                    .setTitle(R.string.app_name)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // With a connection, the server is told about the logout and funcResp
                            // ends the session on success. Without one, the session is ended
                            // locally straight away.
                            if (CommonUtils.hasInternet(HomeActivity.this)) {
                                new logoutTask().execute();
                            } else {
                                if (session != null) {
                                    session.logoutUser();
                                }
                            }
                        }
                    })
                    .setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    }).show();
        }
    }

    /**
     * Confirmation for the sign-out header. Yes follows the same online or offline logout choice
     * as the back-button dialog, and No only dismisses.
     */
    private void logout() {
        android.app.AlertDialog.Builder alertDailogBuilder = new android.app.AlertDialog.Builder(this);
        alertDailogBuilder.setTitle("m-Wallet Tarang");
        alertDailogBuilder.setMessage(getString(R.string.MSG_LOGOUT));
        alertDailogBuilder.setNegativeButton(getString(R.string.ad_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dailog, int arg1) {
                dailog.dismiss();
            }
        });
        alertDailogBuilder.setPositiveButton(getString(R.string.ad_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (CommonUtils.hasInternet(HomeActivity.this)) {
                    new logoutTask().execute();
                } else {
                    if (session != null) {
                        session.logoutUser();
                    }
                }
            }
        });
        alertDailogBuilder.show();
    }
    /**
     * Posts the balance request off the main thread and passes the raw reply string, or null on
     * error, to balanceFunResp on the main thread.
     */
    private class GetBalanceAmount extends AsyncTask<String, Void, String> {
        /**
         * The dialog is built when the task is constructed, which happens on the main thread in
         * onResume.
         */
        private final ProgressDialog pdWaiting = new ProgressDialog(HomeActivity.this);

        @Override
        protected void onPreExecute() {
            pdWaiting.setCancelable(false);
            // The non-cancelable progress dialog blocks input until onPostExecute dismisses it.
            pdWaiting.show();
            pdWaiting.setMessage(getString(R.string.PLEASE_WAIT));
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject jsonDeviceDetails = getDeviceDetails();
                jsonDeviceDetails.put("email", strEmail);
                jsonDeviceDetails.put("userType", strUsrType);
                // The request body holds the device details plus email and userType. Any exception
                // returns null, for which balanceFunResp shows the request-failure alert.
                return WalletHttpRequest.createHttpsJsonPostRequest(HomeActivity.this, MobileApplication.getInstance().getUrlContext().walletBallance, jsonDeviceDetails.toString());
            } catch (Exception e) {
                Log.d("GetBalanceAmount", "" + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before the reply is handled, so any alert from
            // balanceFunResp is not hidden behind it.
            if (pdWaiting.isShowing()) {
                pdWaiting.dismiss();
            }
            balanceFunResp(result);
        }
    }
    /**
     * Same request body as GetBalanceAmount, but posted to the devLogout address. The reply, or
     * null on any exception, goes to funcResp.
     */
    private class logoutTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog pdWaiting = new ProgressDialog(HomeActivity.this);

        @Override
        protected void onPreExecute() {
            pdWaiting.setCancelable(false);
            pdWaiting.show();
            pdWaiting.setMessage(getString(R.string.PLEASE_WAIT));
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject jsonDeviceDetails = getDeviceDetails();
                jsonDeviceDetails.put("email", strEmail);
                jsonDeviceDetails.put("userType", strUsrType);
                return WalletHttpRequest.createHttpsJsonPostRequest(HomeActivity.this, MobileApplication.getInstance().getUrlContext().devLogout, jsonDeviceDetails.toString());
            } catch (Exception e) {
                Log.d("logoutTask", "" + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissing is wrapped separately so that funcResp, in the finally block, still runs
            // and the logout is still handled even if the dismiss call throws.
            try {
                if (pdWaiting.isShowing()) {
                    pdWaiting.dismiss();
                }
            } catch (Exception e) {
                Log.d("logoutTask", e.getMessage());
            } finally {
                funcResp(result);
            }
        }
    }
}
