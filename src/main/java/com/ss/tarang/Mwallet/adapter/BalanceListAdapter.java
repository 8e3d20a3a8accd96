/*
 * Shows one row per BalanceDetails entry, each row a currency name and an amount string, in a list
 * view. The adapter keeps the caller's list by reference, so later changes to that list show up
 * once the list view refreshes. Rows are recycled through convertView, and each getView call
 * rebinds both text views from the entry at that position.
 */
package com.ss.tarang.Mwallet.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.pojo.BalanceDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * BalanceListAdapter
 * <p>
 * This BalanceListAdapter is Custom adapter class for
 * populating listview for Balance Entries
 */


public class BalanceListAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list, so the empty list here is only held
     * until construction finishes.
     */
    private List<BalanceDetails> balDetailsList = new ArrayList<BalanceDetails>();
    private LayoutInflater inflater = null;

    public BalanceListAdapter(Activity activity, List<BalanceDetails> balDetailsList) {

        this.balDetailsList = balDetailsList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {

        return this.balDetailsList.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position as an Integer rather than the BalanceDetails entry, so a caller
        // reading getItem for the third row gets 2.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already holds the currTv and amountTv children, so inflation happens
        // only when no view is offered.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.balance_content_view, null);

        TextView currency = (TextView) convertView.findViewById(R.id.currTv);
        TextView amount = (TextView) convertView.findViewById(R.id.amountTv);

        BalanceDetails balDetails = balDetailsList.get(position);

        currency.setText(balDetails.getCurrencyName());
        amount.setText(balDetails.getAmountString());
        return convertView;
    }
}
