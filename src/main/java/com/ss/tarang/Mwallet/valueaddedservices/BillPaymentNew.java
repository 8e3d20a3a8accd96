/*
 * Shows the new bill payment page and opens MobileRecharge when the mobile_bill view is tapped;
 * the fragment itself is the click listener, and onClick picks the action by view id.
 */
package com.ss.tarang.Mwallet.valueaddedservices;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;

public class BillPaymentNew extends Fragment implements View.OnClickListener {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bill_payment_activity, container, false);

        ((TextView)view.findViewById(R.id.mobile_bill)).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only mobile_bill has this listener, so a new entry needs both a setOnClickListener call
        // and a branch here.
        if(v.getId() == R.id.mobile_bill){
            startActivity(new Intent(getContext(), MobileRecharge.class));
        }
    }
}
