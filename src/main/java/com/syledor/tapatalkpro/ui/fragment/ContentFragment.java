/*
 * Base for content screens created through withArguments, which stores a title string id and a
 * forum status. onCreateView shows them as a single padded text view. A null status falls back to
 * the hosting SlidingMenuActivity's forumStatus field.
 */
package com.syledor.tapatalkpro.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

/**
 * A content screen of the main activity. It names itself and its forum.
 */
public class ContentFragment extends BaseFragment {
    /**
     * Returns the same subclass instance that was passed in, so callers keep its type.
     */
    protected static <T extends ContentFragment> T withArguments(T fragment, int titleId, ForumStatus status) {
        Bundle arguments = new Bundle();
        arguments.putInt("title", titleId);
        arguments.putSerializable("forumStatus", status);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ForumStatus status = (ForumStatus) getArguments().getSerializable("forumStatus");
        if (status == null && getActivity() instanceof SlidingMenuActivity) {
            status = ((SlidingMenuActivity) getActivity()).forumStatus;
        }
        TextView view = new TextView(getActivity());
        view.setPadding(32, 32, 32, 32);
        view.setTextSize(20);
        // Shows the title alone when no status is found, else the title, a newline and the forum
        // name: title "Feed" with forum "Cars" shows "Feed\nCars".
        view.setText(getString(getArguments().getInt("title"))
                + (status == null ? "" : "\n" + status.tapatalkForum.getName()));
        return view;
    }
}
