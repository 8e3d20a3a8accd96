/*
 * Supplies transaction-history tabs, each a new ViewTransactionActivity fragment that receives the
 * whole history list and three boolean flags. Exactly one flag is true per tab: position 0 sets
 * ALL_TRANSACTIONS, 1 sets MONEY_IN and 2 sets MONEY_OUT. The tab count comes from the
 * constructor, and positions past 2 return null.
 */
package com.ss.tarang.Mwallet.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.pojo.HistoryPojo;
import com.ss.tarang.Mwallet.transaction.ViewTransactionActivity;

import java.util.ArrayList;

public class TransactionHistoryPageAdapter extends FragmentStatePagerAdapter {

    private int mNumOfTabs;
    /**
     * Rebuilt on each getItem call, so only the latest tab's arguments stay here.
     */
    private Bundle bundle;
    private ArrayList<HistoryPojo> data;
    private boolean isFirstTime;
    private Context context;

    public TransactionHistoryPageAdapter(FragmentManager fm, int numOfTabs, ArrayList<HistoryPojo> data, Context context) {
        super(fm);
        this.mNumOfTabs = numOfTabs;
        this.data = data;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {

            case 0:
                ViewTransactionActivity view0 = new ViewTransactionActivity();
                bundle = new Bundle();
                bundle.putBoolean("TxnType.ALL_TRANSACTIONS", true);
                bundle.putBoolean("TxnType.MONEY_IN", false);
                bundle.putBoolean("TxnType.MONEY_OUT", false);
                // The key comes from a string resource, so the fragment must read it with the same
                // resource; the list goes in as Serializable, which covers ArrayList and requires
                // each HistoryPojo it holds to be serializable as well.
                bundle.putSerializable(context.getString(R.string.history_data), data);
                view0.setArguments(bundle);
                return view0;
            case 1:
                ViewTransactionActivity view1 = new ViewTransactionActivity();
                bundle = new Bundle();
                bundle.putBoolean("TxnType.MONEY_IN", true);
                bundle.putBoolean("TxnType.ALL_TRANSACTIONS", false);
                bundle.putBoolean("TxnType.MONEY_OUT", false);
                bundle.putSerializable(context.getString(R.string.history_data), data);
                view1.setArguments(bundle);
                return view1;
            case 2:

                ViewTransactionActivity view2 = new ViewTransactionActivity();
                bundle = new Bundle();
                bundle.putBoolean("TxnType.MONEY_OUT", true);
                bundle.putBoolean("TxnType.ALL_TRANSACTIONS", false);
                bundle.putBoolean("TxnType.MONEY_IN", false);
                bundle.putSerializable(context.getString(R.string.history_data), data);
                view2.setArguments(bundle);
                return view2;

            default:
                return null;
        }

    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

}
