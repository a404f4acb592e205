/*
 * Creates the conversation screen for one forum status.
 */
package com.syledor.tapatalkpro.ics.conversation;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ui.fragment.ContentFragment;
import com.tapatalk.forumasuultservercom.R;

public class ConversationFragment extends ContentFragment {
    public static ConversationFragment newInstance(ForumStatus forumStatus) {
        // Hands a new instance, the message string resource and the status to withArguments and
        // returns what that gives.
        return withArguments(new ConversationFragment(), R.string.ics_slidingmenu_message, forumStatus);
    }
}
