package com.ss.tarang.Mwallet.utils;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Server endpoint URLs. Every public String field is set to the base URL followed by the field's
 * own name, e.g. devLogin = "https://host:8443/wallet-ui/rest/devLogin".
 */
public class WalletUrls {

    public String accountClosure, accountClosureBalanceAccount, addMessageCloseAccount,
            confirm_money_Transfer, confirm_money_to_bank, countryPhoneCodeList, customerRegistration,
            cvv_help, destinationTypes, devFeedback, devForgotPwd, devLogin, devLogout, devQuestionList,
            faq, getPayeeDetailsByPhone, getProfileDetail, listOfStates, mWallet_addMoney,
            mWallet_deleteCard, mWallet_saveCards, money_Transfer_to_bank, money_Transfer_to_wallet,
            mpin_change, reSendOTP, sendOTP, titlesCountries, transaction_history, typesOfCards,
            updateProfile, walletBallance;

    private WalletUrls(String base) {
        for (Field field : WalletUrls.class.getDeclaredFields()) {
            if (field.getType() == String.class && Modifier.isPublic(field.getModifiers())
                    && !Modifier.isStatic(field.getModifiers())) {
                try {
                    field.set(this, base + field.getName());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Built anew on each call, so a base URL saved by ConfigureUrlActivity applies at once. The
     * base is the "URL" preference "base_url", else the "url" entry of config.properties.
     */
    public static WalletUrls getUrlContext(Context context) {
        String base = context.getSharedPreferences("URL", Context.MODE_PRIVATE).getString("base_url", null);
        if (base == null) {
            base = CommonUtils.getURLFromConfigProperties("url", context);
        }
        return new WalletUrls(base);
    }
}
