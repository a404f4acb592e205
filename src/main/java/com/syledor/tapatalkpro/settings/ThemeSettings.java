/*
 * Light theme is on unless the app preferences store light_theme as false; a missing key counts as
 * light.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;

import com.syledor.tapatalkpro.util.ForumSubscriptionUtils;

public class ThemeSettings {
    public static boolean isLightTheme(Context context) {
        return ForumSubscriptionUtils.getAppPreferences(context).getBoolean("light_theme", true);
    }
}
