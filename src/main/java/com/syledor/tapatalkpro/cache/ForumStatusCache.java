/*
 * Serializes objects to files with Java object streams. ForumStatus goes under forum_status_ plus
 * the forum id in the cache directory, and ForumFollowStore stores its objects through the
 * package-level write and read. Errors never leave these methods: a failed write deletes the file,
 * and a failed read returns null.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps each forum's last status in a file, so a reload starts from the logged-in account.
 */
public class ForumStatusCache {
    public static void save(Context context, ForumStatus status) {
        write(file(context, status.getForumId()), status);
    }

    public static ForumStatus read(Context context, String forumId) {
        return (ForumStatus) read(file(context, forumId));
    }

    public static void clear(Context context, String forumId) {
        file(context, forumId).delete();
    }

    private static File file(Context context, String forumId) {
        return new File(context.getCacheDir(), "forum_status_" + forumId);
    }

    static void write(File file, Serializable object) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
        } catch (Exception e) {
            file.delete();
        }
    }

    /**
     * The object kept in the file, or null when there is none or it can't be read.
     */
    static Object read(File file) {
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // Any failure, including a class whose serialVersionUID no longer matches, gives null,
            // so the main activity starts from a fresh status instead.
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
