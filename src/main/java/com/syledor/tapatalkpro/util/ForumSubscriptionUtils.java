/*
 * Keeps per-forum boolean flags in the private forum_settings preferences under a prefix joined to
 * the forum id, and opens a separate app_settings file for app-wide values. Writes use apply, so
 * later reads through the same preferences see them at once.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-forum settings (joined, subscribed, notifications) and the app's own preferences.
 */
public class ForumSubscriptionUtils {
    public static final String KEY_FORUM_LOGGED_IN = "forum_logged_in";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("forum_settings", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getAppPreferences(Context context) {
        return context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /**
     * Unlike the other two setters, this one takes the flag before the forum id.
     */
    public static void setForumJoined(Context context, boolean joined, String forumId) {
        getPreferences(context).edit().putBoolean("joined_" + forumId, joined).apply();
    }

    /**
     * For forum 1001 the key is subscribed_1001, the key the menu test reads back.
     */
    public static void setForumSubscribed(Context context, String forumId, boolean subscribed) {
        getPreferences(context).edit().putBoolean("subscribed_" + forumId, subscribed).apply();
    }

    public static void setForumNotification(Context context, String forumId, boolean notify) {
        getPreferences(context).edit().putBoolean("notification_" + forumId, notify).apply();
    }
}
