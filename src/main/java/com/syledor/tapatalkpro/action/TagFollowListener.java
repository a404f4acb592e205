/*
 * Callbacks for a tag list: following passes the whole tag object, unfollowing passes only its
 * text.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.InterestTag;

/**
 * Told when the user follows or unfollows an interest tag in a list.
 */
public interface TagFollowListener {
    void onTagFollowed(InterestTag tag);

    void onTagUnfollowed(String tag);
}
