/*
 * Callbacks for the outcome of an account action, and for a list of forums once it has loaded.
 */
package com.syledor.tapatalkpro.action.account;

import com.syledor.tapatalkpro.bean.ForumListItem;

import java.util.ArrayList;

public interface ActionListener {
    void onSuccess();

    void onFailure();

    void onForumsLoaded(ArrayList<ForumListItem> list);
}
