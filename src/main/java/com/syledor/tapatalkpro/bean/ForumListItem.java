package com.syledor.tapatalkpro.bean;

/**
 * An entry of a forum list.
 */
public class ForumListItem {
}
