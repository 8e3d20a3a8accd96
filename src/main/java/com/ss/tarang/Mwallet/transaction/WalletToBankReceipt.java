/*
 * Shows the fixed wallet-to-bank receipt layout. It reads no extras and fills no views.
 */
package com.ss.tarang.Mwallet.transaction;

import android.os.Bundle;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;

public class WalletToBankReceipt extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_to_bank_receipt);
    }
}
