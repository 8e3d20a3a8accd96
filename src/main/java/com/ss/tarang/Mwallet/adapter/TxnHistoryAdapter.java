/*
 * Shows one transaction per row: date, type with status, id, amount, deductions and a fixed status
 * text. getView reuses rows, and setDataByTxnType rewrites every field of the row, including the
 * amount color, so a recycled row carries nothing over from an earlier transaction.
 */
package com.ss.tarang.Mwallet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.pojo.HistoryPojo;
import com.ss.tarang.Mwallet.transaction.TxnType;

import java.util.List;

public class TxnHistoryAdapter extends BaseAdapter {

    private List<HistoryPojo> txnHistoryData;
    private LayoutInflater inflater = null;
    private Context context;

    public TxnHistoryAdapter(Context context, List<HistoryPojo> txndetails, TxnType txnType) {

        this.txnHistoryData = txndetails;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {

        return this.txnHistoryData.size();
    }

    @Override
    public Object getItem(int position) {

        return txnHistoryData.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.row, null);

        setDataByTxnType(convertView, this.txnHistoryData.get(position));

        return convertView;
    }

    /**
     * Text is built by string concatenation, so a null field shows as the word null; for example,
     * a null date gives "TXN Date : null".
     */
    private void setDataByTxnType(View convertView, HistoryPojo historyPojo) {

        TextView tv_txn_date = (TextView) convertView.findViewById(R.id.date);
        TextView tv_txn_type_status = (TextView) convertView.findViewById(R.id.txn_type_status);
        TextView tv_txn_id = (TextView) convertView.findViewById(R.id.txn_id);
        TextView tv_amount = (TextView) convertView.findViewById(R.id.amount);
        TextView tv_deductions = (TextView) convertView.findViewById(R.id.deductions);
        TextView tv_status = (TextView) convertView.findViewById(R.id.status);

        tv_txn_date.setText("TXN Date : " + historyPojo.getDate());
        tv_txn_type_status.setText("TXN Type : " + historyPojo.gettType() + " " + historyPojo.getStatus());
        tv_txn_id.setText("TXN ID : " + historyPojo.getTransactionid());

        // Checking for null first keeps equalsIgnoreCase from being called on null; only an INR
        // currency gets the Rs prefix and a credit or debit color.
        if (historyPojo.getSelfcurrency() != null && historyPojo.getSelfcurrency().equalsIgnoreCase("INR")) {
            tv_amount.setText(context.getString(R.string.Rs) + " " + historyPojo.getAmount());

            // A status of CR, in any case, gives green and any other status gives red; getStatus
            // must not return null here.
            if (historyPojo.getStatus().equalsIgnoreCase("CR"))
                tv_amount.setTextColor(ContextCompat.getColor(context, R.color.green_cr_color));
            else
                tv_amount.setTextColor(ContextCompat.getColor(context, R.color.red_dr_color));

        } else {
            tv_amount.setText(historyPojo.getSelfcurrency() + " " + historyPojo.getAmount());
            // Copies the transaction id's colors, so a recycled row that was green or red returns
            // to the default look for a non-INR amount.
            tv_amount.setTextColor(tv_txn_id.getTextColors());
        }

        // Deductions always show the Rs string, whatever the currency; when they are null the view
        // is cleared.
        if (historyPojo.getDeductions() != null)
            tv_deductions.setText(context.getString(R.string.Rs) + " " + historyPojo.getDeductions());
        else
            tv_deductions.setText("");

        // Every row shows Complete, whatever status the transaction holds.
        tv_status.setText("Complete");

    }
}
