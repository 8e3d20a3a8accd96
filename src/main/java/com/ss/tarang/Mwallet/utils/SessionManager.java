package com.ss.tarang.Mwallet.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.dashboardactivities.MobileApplication;
import com.ss.tarang.Mwallet.login.LoginScreen;
import com.ss.tarang.Mwallet.pojo.ProfileDetails;

import java.util.HashMap;

/**
 * The logged-in user's details, kept in their own preferences file.
 */
public class SessionManager {

    private static final String PREF_NAME = "UserSession";
    private final Context context;
    private final SharedPreferences preferences;

    public SessionManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Starts a new session holding only this profile.
     */
    public void createLoginSession(ProfileDetails profile) {
        store(preferences.edit().clear(), profile);
    }

    /**
     * Writes the profile's non-null fields over the stored ones.
     */
    public void updateProfileSession(Context context, ProfileDetails profile) {
        store(preferences.edit(), profile);
    }

    private void store(SharedPreferences.Editor editor, ProfileDetails profile) {
        put(editor, "user_type", profile.getUserType());
        put(editor, "email", profile.getEmail());
        put(editor, "phone_code", profile.getPhCode());
        put(editor, "mobile_number", profile.getPhoneNo());
        put(editor, "first_name", profile.getFirstName());
        put(editor, "last_name", profile.getLastName());
        put(editor, "country_code", profile.getCountryID());
        editor.putString("is_profile_complete", String.valueOf(profile.isProfileComplete()));
        editor.apply();
    }

    private static void put(SharedPreferences.Editor editor, String key, String value) {
        if (value != null) {
            editor.putString(key, value);
        }
    }

    /**
     * full_name joins the stored first and last names, or is R.string.EMPTY_USER_NAME when no
     * name is stored, so it is never null.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        for (String key : new String[]{"user_type", "email", "phone_code", "mobile_number",
                "country_code", "is_profile_complete"}) {
            user.put(key, preferences.getString(key, null));
        }
        String fullName = (preferences.getString("first_name", "") + " "
                + preferences.getString("last_name", "")).trim();
        user.put("full_name", fullName.isEmpty() ? context.getString(R.string.EMPTY_USER_NAME) : fullName);
        return user;
    }

    public void deactivateUser() {
        preferences.edit().clear().apply();
    }

    /**
     * Clears the session and opens the login screen as the only screen in a new task.
     */
    public void logoutUser() {
        preferences.edit().clear().apply();
        MobileApplication.getInstance().createLoginSession(false);
        Intent intent = new Intent(context, LoginScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
