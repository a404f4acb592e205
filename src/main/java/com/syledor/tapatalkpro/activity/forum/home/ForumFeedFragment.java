/*
 * Creates the feed screen for one forum status.
 */
package com.syledor.tapatalkpro.activity.forum.home;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ui.fragment.ContentFragment;
import com.tapatalk.forumasuultservercom.R;

public class ForumFeedFragment extends ContentFragment {
    /**
     * Hands a new instance, the feed string resource and the status to withArguments and returns
     * what that gives.
     */
    public static ForumFeedFragment newInstance(ForumStatus forumStatus, String stackTag, int menuId) {
        return withArguments(new ForumFeedFragment(), R.string.feed, forumStatus);
    }
}
