/*
 * Wraps the tid_session preferences: save writes every field of an account reply at once, and the
 * getters read them back, with empty text or false as the default. Login state is derived rather
 * than stored: a non-empty token means logged in, and binding is allowed exactly when not logged
 * in. getInstance builds a new wrapper on each call, so instances share state only through the
 * preferences.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.util.CommonUtils;

import java.util.Map;

/**
 * The device's session with the ID service, kept in SharedPreferences.
 */
public class TapatalkIdSession {
    private final SharedPreferences preferences;

    private TapatalkIdSession(Context context) {
        preferences = context.getSharedPreferences("tid_session", Context.MODE_PRIVATE);
    }

    public static TapatalkIdSession getInstance(Context context) {
        return new TapatalkIdSession(context);
    }

    /**
     * Stores an account reply of the ID service.
     */
    public void save(Map<String, Object> account) {
        // One editor and one apply, so all fields are replaced together. A key missing from the
        // reply is stored as whatever CommonUtils.toText gives for null, and confirmed is stored
        // as false unless the reply holds Boolean.TRUE.
        preferences.edit()
                .putString("token", CommonUtils.toText(account.get("token")))
                .putString("user_id", CommonUtils.toText(account.get("user_id")))
                .putString("email", CommonUtils.toText(account.get("email")))
                .putString("username", CommonUtils.toText(account.get("username")))
                .putString("display_name", CommonUtils.toText(account.get("display_name")))
                .putBoolean("confirmed", Boolean.TRUE.equals(account.get("confirmed")))
                .apply();
    }

    public boolean isLoggedIn() {
        return !CommonUtils.isEmpty(getToken());
    }

    public boolean isConfirmed() {
        return preferences.getBoolean("confirmed", false);
    }

    /**
     * With no session on the device, a native forum login can create one by binding.
     */
    public boolean canBindAccount() {
        return !isLoggedIn();
    }

    public String getToken() {
        return preferences.getString("token", "");
    }

    public String getUserId() {
        return preferences.getString("user_id", "");
    }

    public String getEmail() {
        return preferences.getString("email", "");
    }

    public String getUsername() {
        return preferences.getString("username", "");
    }

    public String getDisplayName() {
        return preferences.getString("display_name", "");
    }
}
