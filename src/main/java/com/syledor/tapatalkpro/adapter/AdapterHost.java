/*
 * Combines list paging and refresh state with the response callback, so one host both drives its
 * list's loading and receives each server reply. getAdapter hands out the list's adapter.
 */
package com.syledor.tapatalkpro.adapter;

import android.widget.BaseAdapter;

import com.syledor.tapatalkpro.util.ForumRequestSender;

/**
 * A screen that hosts a list and receives the replies of its server calls.
 */
public interface AdapterHost extends ForumRequestSender.ResponseListener {
    void onRefresh();

    boolean hasMoreData();

    void onVisibilityChanged(boolean isVisibleToUser);

    boolean isLoadingMore();

    boolean isRefreshing();

    void onTabSelected(boolean isVisibleToUser);

    void setRefreshing(boolean set);

    BaseAdapter getAdapter();
}
