/*
 * Builds the click listener for a forum row's follow arrow. Each click looks the forum up by id in
 * ForumFollowStore, flips its follow state there, and sets the arrow to search_following when it
 * is now followed or search_follow when it is not.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.ForumFollowStore;
import com.tapatalk.forumasuultservercom.R;

/**
 * Click handling of a forum row's follow arrow.
 */
public class ForumFollowClickHandler {
    private final Activity activity;
    // Given by every caller; what it changes is not known, so it changes nothing.
    private final boolean flag;

    public ForumFollowClickHandler(Activity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    /**
     * A click follows the forum, or unfollows it when it is followed, and shows the new state.
     */
    public View.OnClickListener getFollowClickListener(final TapatalkForum forum, final ImageView arrow) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read from the store on every click rather than held here, so clicks
                // alternate: the first follows an unfollowed forum, the next unfollows it.
                if (ForumFollowStore.getFollowedForum(activity, forum.getId()) == null) {
                    ForumFollowStore.follow(activity, forum);
                    arrow.setImageResource(R.drawable.search_following);
                } else {
                    ForumFollowStore.unfollow(activity, forum.getId());
                    arrow.setImageResource(R.drawable.search_follow);
                }
            }
        };
    }
}
