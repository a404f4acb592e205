/*
 * Creates the moderator screen for one forum status.
 */
package com.syledor.tapatalkpro.forum.moderator;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ui.fragment.ContentFragment;
import com.tapatalk.forumasuultservercom.R;

public class ModeratorFragment extends ContentFragment {
    /**
     * Hands a new instance, the forum string resource and the status to withArguments and returns
     * what that gives.
     */
    public static ModeratorFragment newInstance(ForumStatus forumStatus, String forumId) {
        return withArguments(new ModeratorFragment(), R.string.forum, forumStatus);
    }
}
