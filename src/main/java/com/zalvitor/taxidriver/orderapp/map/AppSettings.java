/*
 * Static accessors over one private SharedPreferences file named "settings", fetched through
 * App.getContext() on every call, so there is no instance or init step. String reads return null
 * for a missing key and boolean switches default to false, while the server URL falls back to a
 * string resource and the first-launch flag defaults to true. Each setter writes one key with
 * apply(), which updates the in-memory values at once and persists to disk in the background.
 * clearSession drops only the session keys and leaves the push token, switches, server URL,
 * language and first-launch flag in place.
 */
package com.zalvitor.taxidriver.orderapp.map;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.gson.element.Profile;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

/**
 * Persistent settings: session, push token, the stored profile, switches and the server URL.
 */
public final class AppSettings {
    /**
     * These keys are shared with clearSession; keys written as inline literals below are not
     * removed there, so they outlive a sign-out.
     */
    private static final String TOKEN = "token";
    private static final String FIRST_NAME = "firstName";
    private static final String SURNAME = "surname";
    private static final String EMAIL = "email";
    private static final String PHONE = "phone";
    private static final String REQUEST_KEY = "requestKey";

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return prefs().getString(key, null);
    }

    private static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getToken() {
        return get(TOKEN);
    }

    public static void setToken(String token) {
        put(TOKEN, token);
    }

    public static String getPushToken() {
        return get("pushToken");
    }

    public static void setPushToken(String token) {
        put("pushToken", token);
    }

    /**
     * Builds a new Profile from the three stored name and email fields on each call; phone is not
     * part of it, and any field may be null after clearSession.
     */
    public static Profile getProfile() {
        return new Profile(getFirstName(), getSurname(), getEmail());
    }

    public static String getFirstName() {
        return get(FIRST_NAME);
    }

    public static void setFirstName(String name) {
        put(FIRST_NAME, name);
    }

    public static String getSurname() {
        return get(SURNAME);
    }

    public static void setSurname(String name) {
        put(SURNAME, name);
    }

    public static String getEmail() {
        return get(EMAIL);
    }

    public static void setEmail(String email) {
        put(EMAIL, email);
    }

    public static String getPhone() {
        return get(PHONE);
    }

    public static void setPhone(String phone) {
        put(PHONE, phone);
    }

    public static boolean isEmailEnabled() {
        return prefs().getBoolean("emailEnabled", false);
    }

    public static void setEmailEnabled(boolean enabled) {
        put("emailEnabled", enabled);
    }

    public static boolean isNotificationEnabled() {
        return prefs().getBoolean("notificationEnabled", false);
    }

    public static void setNotificationsEnabled(boolean enabled) {
        put("notificationEnabled", enabled);
    }

    /**
     * True only on the first call after installation; the read clears the flag.
     */
    public static boolean isFirstLaunch() {
        // Defaults to true when the key was never written: the first call reads true, stores false
        // and returns true, and every later call returns false.
        boolean first = prefs().getBoolean("firstLaunch", true);
        if (first) put("firstLaunch", false);
        return first;
    }

    public static String getRequestKey() {
        return get(REQUEST_KEY);
    }

    public static void setRequestKey(String key) {
        put(REQUEST_KEY, key);
    }

    public static String getServerUrl() {
        // A stored URL wins; when none was written, the value of the R.string.server_url resource
        // is returned instead.
        return prefs().getString("serverUrl", App.getContext().getString(R.string.server_url));
    }

    public static void setServerUrl(String url) {
        put("serverUrl", url);
    }

    public static String getLanguage() {
        return get("language");
    }

    public static void setLanguage(String language) {
        put("language", language);
    }

    /**
     * Forgets the session: token, profile fields, phone and the pending card request.
     */
    public static void clearSession() {
        // One editor and one apply, so all six removals land together and no other key is touched.
        prefs().edit().remove(TOKEN).remove(FIRST_NAME).remove(SURNAME).remove(EMAIL).remove(PHONE)
                .remove(REQUEST_KEY).apply();
    }
}
