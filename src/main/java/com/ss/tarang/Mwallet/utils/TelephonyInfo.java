package com.ss.tarang.Mwallet.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyInfo {

    private final TelephonyManager telephonyManager;

    private TelephonyInfo(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static TelephonyInfo getInstance(Context context) {
        return new TelephonyInfo(context);
    }

    /** True when no SIM card is detected in the first (default) slot. */
    public boolean isSim1Absent() {
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT;
    }
}
