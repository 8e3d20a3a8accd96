/*
 * Lists recipients, each row showing a name and an account type. getView reuses a recycled row
 * when one is offered, else it inflates recipient_item; setData then fills both text views from
 * the recipient at that position. getItem returns that same RecipientsIFT, and the adapter holds
 * the caller's list by reference.
 */
package com.ss.tarang.Mwallet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.pojo.RecipientsIFT;

import java.util.ArrayList;

public class RecipientsAdapter extends BaseAdapter {

    private ArrayList<RecipientsIFT> recipientsIFTs = new ArrayList<RecipientsIFT>();
    private LayoutInflater inflater = null;
    private Context context;

    public RecipientsAdapter(Context context, ArrayList<RecipientsIFT> recipients) {

        this.recipientsIFTs = recipients;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {

        return this.recipientsIFTs.size();
    }

    @Override
    public Object getItem(int position) {

        return recipientsIFTs.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.recipient_item, null);

        setData(convertView, this.recipientsIFTs.get(position));

        return convertView;
    }

    /**
     * Looks up both views on every bind because no holder caches them; both texts are overwritten
     * each time, so a recycled row shows no stale text.
     */
    private void setData(View convertView, RecipientsIFT recipientsIFT) {

        TextView tv_name = (TextView) convertView.findViewById(R.id.recipient_name);
        TextView tv_account = (TextView) convertView.findViewById(R.id.account_type);

        tv_name.setText(recipientsIFT.getRecipientName());
        tv_account.setText(recipientsIFT.getAccountType());
    }

}
