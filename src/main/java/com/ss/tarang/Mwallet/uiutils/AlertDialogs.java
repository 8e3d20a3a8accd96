/*
 * Builds each dialog from one shared builder with a fixed title and the given message, then adds
 * its buttons. A button either only closes the dialog or runs a shared listener that may start a
 * screen and then may finish the calling activity. Each method shows its dialog at once and
 * returns without waiting for the user's choice.
 */
package com.ss.tarang.Mwallet.uiutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ss.tarang.Mwallet.R;

/**
 * The app's standard message dialogs. The ones with an action are not cancelable, so the user
 * must choose a button.
 */
public class AlertDialogs {

    /**
     * Used by every public method, so all dialogs carry the same title.
     */
    private static AlertDialog.Builder builder(Activity activity, String message) {
        return new AlertDialog.Builder(activity).setTitle("m-Wallet Tarang").setMessage(message);
    }

    /**
     * A click listener that starts intent (when not null) and then finishes the activity if asked.
     */
    private static DialogInterface.OnClickListener action(final Activity activity, final Intent intent,
                                                          final boolean finish) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before any new screen starts or the activity finishes.
                dialog.dismiss();
                if (intent != null) {
                    // When finish is also true, the new screen starts first and the current one
                    // then closes, so Back from the new screen does not return here.
                    activity.startActivity(intent);
                }
                if (finish) {
                    activity.finish();
                }
            }
        };
    }

    public static void alertOKWithOutFinish(Activity activity, String message) {
        // A null listener makes the button only close the dialog; this dialog stays cancelable, so
        // Back or a tap outside also closes it.
        builder(activity, message).setPositiveButton(R.string.ad_ok, null).show();
    }

    public static void alertOKWithFinish(Activity activity, String message) {
        builder(activity, message).setCancelable(false)
                .setPositiveButton(R.string.ad_ok, action(activity, null, true)).show();
    }

    public static void intentAlertOkWithFinish(Activity activity, String message, Intent intent) {
        builder(activity, message).setCancelable(false)
                .setPositiveButton(R.string.ad_ok, action(activity, intent, true)).show();
    }

    /**
     * OK starts intent but keeps this activity, so Back returns here; Cancel only closes the
     * dialog.
     */
    public static void intentAlertOKCancelWithOutFinish(Activity activity, String message, Intent intent) {
        builder(activity, message).setCancelable(false)
                .setPositiveButton(R.string.ad_ok, action(activity, intent, false))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Yes starts intent (the app's settings page); No finishes the activity.
     */
    public static void showAlertDialogAndFinishInNoCase(Activity activity, String message, Intent intent) {
        // Both buttons act and the dialog can't be cancelled, so the user either goes to intent or
        // leaves this activity.
        builder(activity, message).setCancelable(false)
                .setPositiveButton(R.string.ad_yes, action(activity, intent, false))
                .setNegativeButton(R.string.ad_no, action(activity, null, true)).show();
    }
}
