/*
 * Stateless static helpers shared by the login and menu code. They parse and check text, read
 * reply values, show toasts, style and hide views, hash with MD5, and open the ID sign-in
 * activity. Reply values may come as byte arrays or strings, which toText and showToastFromBytes
 * both decode as UTF-8.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class CommonUtils {
    public static boolean isEmpty(CharSequence text) {
        // Both null and zero length count as empty; whitespace alone does not.
        return text == null || text.length() == 0;
    }

    /**
     * 0 when the text is not a number.
     */
    public static int toInt(String text) {
        try {
            // trim allows surrounding spaces, so " 42 " gives 42; null, "4.2" and values past int
            // range all throw and give 0.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The url without its scheme and trailing slash: "https://a.com/f/" gives "a.com/f".
     */
    public static String getDisplayUrl(String url) {
        if (isEmpty(url)) {
            return "";
        }
        String display = url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://", "");
        while (display.endsWith("/")) {
            display = display.substring(0, display.length() - 1);
        }
        return display;
    }

    /**
     * The feed can show once the activity's forum is loaded.
     */
    public static boolean shouldShowFeed(SlidingMenuActivity activity) {
        // Reads the activity's isForumReady field directly, so the answer reflects that moment.
        return activity.isForumReady;
    }

    /**
     * True in the single-forum branded build, as the manifest's "byo_app" meta-data says.
     */
    public static boolean isByoApp(Context context) {
        try {
            // A missing meta-data bundle or key reads false, as does an unknown package name.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return metaData != null && metaData.getBoolean("byo_app");
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the ID sign-in form; it finishes once the device is signed in.
     */
    public static void startTapatalkLogin(Activity activity, boolean isForResult, String source) {
        // tid_login makes ForumLoginActivity show the ID sign-in form; the source string rides
        // along as an extra.
        Intent intent = new Intent(activity, ForumLoginActivity.class);
        intent.putExtra("tid_login", true);
        intent.putExtra("source", source);
        activity.startActivity(intent);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows UTF-8 text from a server reply; nothing for no text.
     */
    public static void showToastFromBytes(Context context, byte[] text) {
        // Null or empty bytes show nothing, so no blank toast appears.
        if (text != null && text.length > 0) {
            showToast(context, new String(text, StandardCharsets.UTF_8));
        }
    }

    /**
     * The text of a reply value that may come as UTF-8 bytes or as a string; "" for none.
     */
    public static String toText(Object value) {
        // Bytes decode as UTF-8; any other object uses toString, so Boolean.TRUE gives "true".
        if (value instanceof byte[]) {
            return new String((byte[]) value, StandardCharsets.UTF_8);
        }
        return value == null ? "" : value.toString();
    }

    public static void applyButtonTheme(Button button, ColorStateList theme) {
        button.setBackgroundTintList(theme);
    }

    public static CharSequence getUnderlinedText(String text, int color) {
        SpannableString underlined = new SpannableString(text);
        // Both spans cover the whole text; empty text gets zero-length spans.
        underlined.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        underlined.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return underlined;
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Works through the view's window token; flag 0 asks for no special behaviour.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isValidEmail(String email) {
        return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /**
     * Three or more characters, none of < > "; an email is a valid name too.
     */
    public static boolean isValidUsername(String username) {
        // Counts chars, so "abc" passes, while "ab" and "a<b>c" fail.
        return username != null && username.length() >= 3 && !username.matches(".*[<>\"].*");
    }

    /**
     * MD5 of the UTF-8 text, as lower-case hex.
     */
    public static String hash(String text) {
        try {
            // Each digest byte prints as two lower-case hex digits, negative bytes included, so
            // the 16-byte MD5 gives 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any exception, including one from null text, gives "".
            return "";
        }
    }

    public static boolean hasText(EditText edit) {
        // Input of only whitespace counts as no text.
        return edit.getText().toString().trim().length() > 0;
    }
}
