/*
 * Wraps one private preferences file in typed getters and setters. Each value has a fixed key, and
 * every setter writes through apply(). Every getter falls back to an empty string or false when
 * its key was never written. An instance holds nothing but the SharedPreferences handle, so
 * instances made anywhere, from any Context, read and write the same values.
 */
package com.melberio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The organisation's pages (home, about, contact, user guide) cached from getOrganizationDetails,
 * and the first-run flags. They live in their own file, so a logout, which clears "melbeRio",
 * keeps them.
 */
public class SharedPreferencesGlobal {

    private static final String FILE = "melbeRioGlobal";
    private static final String HOME_DATA = "homeData";
    private static final String ABOUT_US_DATA = "aboutUsData";
    private static final String CONTACT_US_DATA = "contactUsData";
    private static final String USER_GUIDELINE_DATA = "userGuidelineData";
    private static final String USER_GUIDELINE_SHOWN = "isUserguidelinedataShown";
    private static final String LOCATION_PERMISSION = "isUserglocationPermission";

    private final SharedPreferences preferences;

    private SharedPreferencesGlobal(Context context) {
        // Uses the application context, so an instance made from an Activity keeps no reference to
        // that Activity.
        preferences = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wrapper on every call; Android returns the same SharedPreferences object for
     * the same file name within a process, so a value set through one instance is read back by
     * another.
     */
    public static SharedPreferencesGlobal getInstance(Context context) {
        return new SharedPreferencesGlobal(context);
    }

    public String getHomeData() {
        return preferences.getString(HOME_DATA, "");
    }

    public void saveHomeData(String data) {
        // apply() updates the in-memory copy at once and writes the file in the background, so a
        // getter called right afterwards already sees the new value.
        preferences.edit().putString(HOME_DATA, data).apply();
    }

    public String getAboutUsData() {
        return preferences.getString(ABOUT_US_DATA, "");
    }

    public void saveAboutUsData(String data) {
        preferences.edit().putString(ABOUT_US_DATA, data).apply();
    }

    public String getContactUsData() {
        return preferences.getString(CONTACT_US_DATA, "");
    }

    public void saveContactUsData(String data) {
        preferences.edit().putString(CONTACT_US_DATA, data).apply();
    }

    public String getUserGuidelineData() {
        return preferences.getString(USER_GUIDELINE_DATA, "");
    }

    public void saveUserGuidelineData(String data) {
        preferences.edit().putString(USER_GUIDELINE_DATA, data).apply();
    }

    public boolean getIsUserguidelinedataShown() {
        return preferences.getBoolean(USER_GUIDELINE_SHOWN, false);
    }

    public void setIsUserguidelinedataShown(boolean shown) {
        preferences.edit().putBoolean(USER_GUIDELINE_SHOWN, shown).apply();
    }

    public boolean getIsUserglocationPermission() {
        return preferences.getBoolean(LOCATION_PERMISSION, false);
    }

    public void setIsUserglocationPermission(boolean allowed) {
        preferences.edit().putBoolean(LOCATION_PERMISSION, allowed).apply();
    }
}
