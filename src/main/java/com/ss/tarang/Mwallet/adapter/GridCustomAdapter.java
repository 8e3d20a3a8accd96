/*
 * Builds the home grid, in which each cell shows a label and an icon, and a tap acts on the icon
 * the cell shows. The imageId and name arrays are matched by index, so imageId must be at least as
 * long as the names array, whose length sets the cell count. Taps launch the send money, add
 * money, merchant pay, transaction history or bill payment screens, or show a short toast for
 * entries that open no screen.
 */
package com.ss.tarang.Mwallet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.dashboardactivities.AddMoneyActivity;
import com.ss.tarang.Mwallet.dashboardactivities.MerchantPay;
import com.ss.tarang.Mwallet.transaction.BaseFragmentActivity;
import com.ss.tarang.Mwallet.transaction.SendMoneyActivity;

/**
 * GridCustomAdapter
 * <p>
 * This GridCustomAdapter is Custom Adapter Class for Home Page
 */

public class GridCustomAdapter extends BaseAdapter {

    private final Context context;
    private final int[] imageId;
    /**
     * The same array as prgmNameList; its length is the cell count.
     */
    private final String[] result;
    private String[] prgmNameList;
    private LayoutInflater inflater = null;

    public GridCustomAdapter(Context context, int[] imageId, String[] prgmNameList) {
        this.context = context;
        this.imageId = imageId;
        this.prgmNameList = prgmNameList;
        result = prgmNameList;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return result.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new Holder and a freshly inflated row are made on every call, so convertView is never
        // reused and the holder is not kept on the view.
        Holder holder = new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.grid_item, null);

        holder.tv = (TextView) rowView.findViewById(R.id.text_option);
        holder.img = (ImageView) rowView.findViewById(R.id.image_option);
        holder.tv.setText(result[position]);
        holder.img.setImageResource(imageId[position]);

        // position is final so the listener can read it; each cell's listener is bound to that
        // cell's index.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dispatches on the icon's drawable id rather than on the label, so changing an
                // icon in the array changes the action; ids not listed here make the tap do
                // nothing.
                switch (imageId[position]) {

                    case R.drawable.sendmoney:
                        context.startActivity(new Intent(context, SendMoneyActivity.class));
                        break;


                    case R.drawable.addmoney:
                        Intent intent2 = new Intent(context, AddMoneyActivity.class);
                        // The confirm_title_name extra tells the started screen which flow to
                        // show, here Wallet.
                        intent2.putExtra("confirm_title_name", "Wallet");
                        context.startActivity(intent2);
                        break;

                    case R.drawable.merchantpay_two:
                        context.startActivity(new Intent(context, MerchantPay.class));
                        break;

                    case R.drawable.travelpassbook:
                        Toast.makeText(context, "Integration of Value Added Service are not Active", Toast.LENGTH_SHORT).show();
                        break;

                    case R.drawable.transactionhistory:

                        Intent intent5 = new Intent(context, BaseFragmentActivity.class);
                        intent5.putExtra("confirm_title_name", "Txn_history");
                        // FLAG_ACTIVITY_CLEAR_TOP brings an existing BaseFragmentActivity in the
                        // task to the front and closes the activities above it, instead of
                        // stacking another copy.
                        intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent5);

                        break;

                    case R.drawable.transactionhistory_two:
                        Toast.makeText(context, "No history available", Toast.LENGTH_SHORT).show();
                        break;

                    case R.drawable.offers:
                        Toast.makeText(context, "There are no offers at present", Toast.LENGTH_SHORT).show();
                        break;

                    case R.drawable.utility:

                        Intent intent4 = new Intent(context, BaseFragmentActivity.class);
                        // Opens the same screen as transaction history, with the flow chosen by
                        // the Bill_payment extra.
                        intent4.putExtra("confirm_title_name", "Bill_payment");
                        intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent4);

                        break;

                    case R.drawable.family:
                        Toast.makeText(context, "Integration of Value Added Service are not Active", Toast.LENGTH_SHORT).show();
                        break;

                }

            }
        });
        return rowView;
    }

    public class Holder {
        TextView tv;
        ImageView img;
    }

}
