/*
 * Two static helpers with no shared state. One reports whether the device has a connected active
 * network, and the other reads one entry from a properties file bundled in the app's assets.
 */
package com.ss.tarang.Mwallet.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.util.Properties;

public class CommonUtils {

    public static boolean hasInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the call returns null, which counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * Reads key from the bundled assets/config.properties; null if the file or key is missing.
     */
    public static String getURLFromConfigProperties(String key, Context context) {
        try {
            InputStream in = context.getAssets().open("config.properties");
            try {
                Properties properties = new Properties();
                properties.load(in);
                return properties.getProperty(key);
            } finally {
                // Closing in finally releases the asset stream even when load throws.
                in.close();
            }
        } catch (Exception e) {
            // Any failure, such as a file that can't be read, also gives null, so callers can't
            // tell it apart from a missing key.
            return null;
        }
    }
}
