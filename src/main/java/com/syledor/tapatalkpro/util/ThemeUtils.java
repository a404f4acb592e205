/*
 * Picks the button colour state list for the current theme: button_theme when ThemeSettings
 * reports a light theme, and button_theme_dark otherwise.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.content.res.ColorStateList;

import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.tapatalk.forumasuultservercom.R;

public class ThemeUtils {
    /**
     * The button colours of the current theme, enabled and disabled.
     */
    public static ColorStateList getButtonTheme(Context context) {
        return context.getResources().getColorStateList(ThemeSettings.isLightTheme(context)
                ? R.color.button_theme : R.color.button_theme_dark);
    }
}
