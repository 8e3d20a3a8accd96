/*
 * Page for the quick-repeat tab. It only inflates bill_payment_quick without attaching it, because
 * the fragment framework adds the returned view.
 */
package com.ss.tarang.Mwallet.valueaddedservices;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.tarang.Mwallet.R;

public class BillPaymentQuick extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bill_payment_quick, container, false);
    }
}
