/*
 * Keeps each followed forum as a serialized file in the app's files directory, named
 * followed_forum_ plus its id, using ForumStatusCache's package-level read and write. A forum
 * counts as followed only while its file exists and reads back.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.io.File;

/**
 * The forums that the user follows, one file each.
 */
public class ForumFollowStore {
    /**
     * The followed forum with that id, or null when it is not followed.
     */
    public static TapatalkForum getFollowedForum(Context context, int id) {
        return (TapatalkForum) ForumStatusCache.read(file(context, id));
    }

    public static void follow(Context context, TapatalkForum forum) {
        ForumStatusCache.write(file(context, forum.getId()), forum);
    }

    public static void unfollow(Context context, int id) {
        file(context, id).delete();
    }

    private static File file(Context context, int id) {
        return new File(context.getFilesDir(), "followed_forum_" + id);
    }
}
