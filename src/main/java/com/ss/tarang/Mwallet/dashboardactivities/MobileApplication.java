/*
 * Application object that exposes itself through a static instance set in onCreate, which
 * MerchantPay uses to fetch server URLs through getUrlContext. It also keeps two small
 * shared-preferences stores: a login flag and one saved add-money parameter string.
 */
package com.ss.tarang.Mwallet.dashboardactivities;

import android.app.Application;
import android.content.SharedPreferences;

import com.ss.tarang.Mwallet.utils.WalletUrls;

public class MobileApplication extends Application {

    private static MobileApplication singleton;
    private SharedPreferences sharedPreferencesLogin , addMoneyValuesParamPreferences;
    private SharedPreferences.Editor editor;

    public static MobileApplication getInstance(){
        return singleton;
    }

    @Override
    public void onCreate(){

        super.onCreate();
        singleton = this;
    }

    /**
     * The whole Login file is cleared before writing, so the flag is its only entry.
     */
    public void createLoginSession(boolean status){
        sharedPreferencesLogin = getApplicationContext().getSharedPreferences("Login", MODE_PRIVATE);
        editor = sharedPreferencesLogin.edit();
        editor.clear();
        editor.putBoolean("Key_Login",status);
        editor.apply();
    }

    /**
     * Loads the preferences lazily when createLoginSession has not run in this process; reports
     * false when no flag is stored.
     */
    public boolean isLoggedIn(){
        if(sharedPreferencesLogin == null){
            sharedPreferencesLogin = getApplicationContext().getSharedPreferences("Login", MODE_PRIVATE);
            return sharedPreferencesLogin.getBoolean("Key_Login", false);
        } return sharedPreferencesLogin.getBoolean("Key_Login",false);
    }

    public WalletUrls getUrlContext(){
        return WalletUrls.getUrlContext(getApplicationContext());
    }

    /**
     * Overwrites only this one key and keeps any other entries in the file.
     */
    public void holdAddMoneyParameters(String addMoneyValuesParamValues){
        addMoneyValuesParamPreferences = getApplicationContext().getSharedPreferences("AddMoneyParameters_pref", MODE_PRIVATE);
        editor = addMoneyValuesParamPreferences.edit();
        editor.putString("add_money_amount_param", addMoneyValuesParamValues);
        editor.apply();
    }

    /**
     * Returns null when nothing has been stored.
     */
    public String getAddMoneyParametersData(){
        if(addMoneyValuesParamPreferences == null){
            addMoneyValuesParamPreferences = getApplicationContext().getSharedPreferences("AddMoneyParameters_pref", MODE_PRIVATE);
            return addMoneyValuesParamPreferences.getString("add_money_amount_param", null);
        } return addMoneyValuesParamPreferences.getString("add_money_amount_param",null);
    }
}
