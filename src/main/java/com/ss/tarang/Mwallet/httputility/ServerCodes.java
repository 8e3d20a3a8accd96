/*
 * Collects server response codes as strings, two integer result codes and the HTTP status codes
 * that WalletHttpRequest compares against the connection's response code.
 */
package com.ss.tarang.Mwallet.httputility;

import javax.net.ssl.HttpsURLConnection;

public interface ServerCodes {

    public static final String URL_KEY = "url";
    /**
     * Three other names also hold M00107, so a response carrying that code matches all four
     * constants.
     */
    String GET_ACCOUNT_CLOSURE_FIRST_TIME = "M00107";
    String GET_ACCOUNT_CLOSURE_SECOND_TIME = "M00173";
    String LOGIN_ACCOUNT_CLOSURE = "M00172";
    String faqList = "M00107";
    String getPayeeDetail = "M00107";
    String titlesCountries = "M00107";
    String DELETE_CARD = "M0066";
    String ACCOUNT_CLOSURE = "M00170";
    String CARD_VERIFIED = "M0073";
    String thresholdLimit = "M00167";
    String MONEY_TO_BANK = "M00109";
    String MONEY_TO_BANK_CONFIRM = "M0054";
    String ALREADY_REGISTERED = "M00111";
    String DIFFERENT_DEVICE = "M00122";
    String INCOMPLETE_PROFILE_REG = "M00166";

    /*Response Codes*/
    int SUCCESS = 1;
    int ERROR = 2;
    String SAVE_CARD_FAILED = "M0021";
    String INVALID_CARD = "M00154";
    String WRONG_REG_NUMBER_OR_SIM_CHANGE = "M00164";
    /**
     * Taken from the platform constants: HTTP_OK is 200 and HTTP_INTERNAL_ERROR is 500.
     */
    int statusCode_200 = HttpsURLConnection.HTTP_OK;
    int statusCode_500 = HttpsURLConnection.HTTP_INTERNAL_ERROR;
}
