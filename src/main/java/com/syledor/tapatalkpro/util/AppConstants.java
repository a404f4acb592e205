/*
 * Shared string keys for screen tags and the join source; changing a value changes every place
 * that compares against it.
 */
package com.syledor.tapatalkpro.util;

public class AppConstants {
    public static final String JOIN_FORUM_SOURCE = "join_forum";
    public static final String SEARCH_TAG = "search";
    public static final String FEED_TAG = "feed";
    public static final String FORUM_TAG = "forum";
    public static final String MESSAGE_TAG = "message";
    public static final String BLOG_TAG = "blog";
}
