package com.ss.tarang.Mwallet.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ss.tarang.Mwallet.dashboardactivities.MobileApplication;

/**
 * Target of BaseActivity's session-timeout alarm: ends a logged-in session and returns to login.
 * Screens before login arm the same alarm; with nobody logged in there is nothing to end.
 */
public class SessionTimeOutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (MobileApplication.getInstance().isLoggedIn()) {
            new SessionManager(context.getApplicationContext()).logoutUser();
        }
    }
}
