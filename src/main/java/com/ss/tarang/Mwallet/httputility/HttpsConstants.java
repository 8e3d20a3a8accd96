/*
 * Holds the two HTTP method names that WalletHttpRequest passes to its connections.
 */
package com.ss.tarang.Mwallet.httputility;

public interface HttpsConstants {
    public static final String GET = "GET";
    public static final String POST = "POST";
}
