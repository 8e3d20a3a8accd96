/*
 * Fills a list with one image per entry, where each entry is a drawable resource id. getView
 * reuses a recycled row when one is given, else it inflates wallet_item; setWalletImage then
 * applies the id at that position as the wallet_image background. getItem returns that same id.
 */
package com.ss.tarang.Mwallet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ss.tarang.Mwallet.R;

import java.util.List;

public class BankAndWalletListAdapter extends BaseAdapter {

    /**
     * Drawable resource ids, one per row; their order sets the row order.
     */
    private List<Integer> walletListImages;
    private LayoutInflater inflater = null;
    private Context context;

    public BankAndWalletListAdapter(Context context, List<Integer> walletListImages) {

        this.walletListImages = walletListImages;
        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {

        return this.walletListImages.size();
    }

    @Override
    public Object getItem(int position) {

        return walletListImages.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.wallet_item, null);

        setWalletImage(convertView, this.walletListImages.get(position));

        return convertView;
    }

    private void setWalletImage(View convertView, Integer imageResId) {

        ImageView iv_walletImage = (ImageView) convertView.findViewById(R.id.wallet_image);
        // The drawable is set as the view's background rather than its image source, so it is
        // stretched to the view's bounds.
        iv_walletImage.setBackgroundResource(imageResId);
    }

}
