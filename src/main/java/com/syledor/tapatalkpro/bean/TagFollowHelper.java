/*
 * Stores the followed tags as one string set under the key tags in the followed_tags preferences.
 * Each change copies the set, edits the copy and writes it back with apply.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The followed interest tags, kept in preferences.
 */
public class TagFollowHelper {
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("followed_tags", Context.MODE_PRIVATE);
    }

    public static boolean isTagFollowed(Context context, InterestTag tag) {
        return getPreferences(context).getStringSet("tags", new HashSet<String>()).contains(tag.getTag());
    }

    public static void followTag(Context context, InterestTag tag) {
        setFollowed(context, tag, true);
    }

    public static void unfollowTag(Context context, InterestTag tag) {
        setFollowed(context, tag, false);
    }

    private static void setFollowed(Context context, InterestTag tag, boolean followed) {
        // Copied because the set returned by getStringSet must not be changed in place. Adding a
        // tag already present, or removing one that is absent, leaves the copy as it was.
        Set<String> tags = new HashSet<>(getPreferences(context).getStringSet("tags", new HashSet<String>()));
        if (followed) {
            tags.add(tag.getTag());
        } else {
            tags.remove(tag.getTag());
        }
        getPreferences(context).edit().putStringSet("tags", tags).apply();
    }
}
