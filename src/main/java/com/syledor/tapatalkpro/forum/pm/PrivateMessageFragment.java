/*
 * Creates the private message screen for one forum status.
 */
package com.syledor.tapatalkpro.forum.pm;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ui.fragment.ContentFragment;
import com.tapatalk.forumasuultservercom.R;

public class PrivateMessageFragment extends ContentFragment {
    public static PrivateMessageFragment newInstance(ForumStatus forumStatus) {
        // Hands a new instance, the private messages string resource and the status to
        // withArguments and returns its result.
        return withArguments(new PrivateMessageFragment(), R.string.private_messages, forumStatus);
    }
}
