/*
 * Routes sliding-menu choices to screens of a SlidingMenuActivity. selectMenuItem records the
 * chosen menu id and reuses or creates that item's fragment, caching fragments in the activity's
 * fragmentMap by menu id. It then updates the activity's tag. Login and register screens load
 * asynchronously: progress is shown, and listener objects later write results back to the
 * activity's fields and hide it. handleMenuAction toggles forum subscription and notification
 * settings and broadcasts one intent per action.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.syledor.tapatalkpro.activity.forum.home.ForumFeedFragment;
import com.syledor.tapatalkpro.forum.moderator.ModeratorFragment;
import com.syledor.tapatalkpro.forum.pm.PrivateMessageFragment;
import com.syledor.tapatalkpro.ics.advancesearch.AdvanceSearchFragment;
import com.syledor.tapatalkpro.ics.conversation.ConversationFragment;
import com.syledor.tapatalkpro.ics.forums.AllForumsFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.login.AccountLoginHelper;
import com.syledor.tapatalkpro.ics.slidingMenu.login.CustomRegisterFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch.AccountInfoFetcher;
import com.syledor.tapatalkpro.ui.fragment.BaseFragment;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ForumSubscriptionUtils;
import com.syledor.tapatalkpro.util.CommonUtils;
import com.syledor.tapatalkpro.util.AppConstants;
import com.tapatalk.forumasuultservercom.R;

public final class SlidingMenuHelper {
    public static MenuCallback             callback;
    private static SharedPreferences       preferences;
    public static String                   menuFlag = "menu_flag";

    /**
     * Does nothing for a null activity. Otherwise it shows the screen for resourceId, with steps
     * whose order matters, as noted below.
     */
    public static void selectMenuItem(SlidingMenuActivity activity, int resourceId) {
        if (activity == null)
            return;

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            // Hides custom action-bar content left by the previous screen before the new one is
            // shown.
            actionBar.setDisplayShowCustomEnabled(false);
        }

        preferences = ForumSubscriptionUtils.getPreferences(activity);
        // Zero falls back to 2002. For example, selectMenuItem(activity, 0) shows the feed
        // fragment cached under 2002 and sets FEED_TAG.
        if (resourceId == 0) {
            resourceId = 2002;
        }
        // leaving the search screen: close its soft keyboard
        if (1011 == activity.currentMenuId && activity.currentFragment instanceof AdvanceSearchFragment) {
            // Any exception from a detached fragment or a missing search view is swallowed, so
            // switching still goes on.
            try {
                AdvanceSearchFragment searchFragment = (AdvanceSearchFragment) activity.currentFragment;
                InputMethodManager imm = (InputMethodManager) searchFragment.getActivity()
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchFragment.searchView.getWindowToken(), 0);
            } catch (Exception e) {
                // ignored
            }
        }
        // Assigned only after the keyboard check, because that check needs the previous id.
        activity.currentMenuId = resourceId;
        // Restores lastTag as a baseline; the second switch below replaces it when the new id maps
        // to a tag.
        if (activity.lastTag != null)
            activity.updateTag(activity.lastTag);

        switch (resourceId) {
            case 1027:
                TapatalkTracker.getInstance().track("Signed In Forum Home View: Slider",
                    TapatalkTracker.TrackerType.ALL);
                showLoginFragment(activity);
                setupBackNavigation(activity);
                break;
            // A screen appears only for SSO-register forums. Without cached info, the fetch runs
            // first and AccountInfoResultListener shows the register fragment on success or
            // failure. With cached info, it is shown at once. A null or non-SSO forum gets no new
            // screen, but the back arrow is still set.
            case 1026:
                if (activity.forumStatus != null && activity.forumStatus.isSsoRegister()) {
                    if (activity.prefetchAccountInfo == null) {
                        activity.showProgress();
                        AccountInfoFetcher fetcher = new AccountInfoFetcher(activity.forumStatus, activity);
                        fetcher.fetch("abc@abc.com", new AccountInfoResultListener(activity));
                    } else {
                        showRegisterFragment(activity);
                    }
                }
                setupBackNavigation(activity);
                break;
            // All these ids share one fragment cached under 2002, so resourceId reaches
            // newInstance only the first time. For example, choosing 1013 and then 1201 shows the
            // fragment created for 1013.
            case 1013:
            case 1014:
            case 1016:
            case 1019:
            case 1028:
            case 1201:
            case 2002:
            case 7003:
            case 9001:
                // all feed menu items share the fragment stored under 2002
                if (activity.fragmentMap.containsKey(2002)) {
                    activity.showFragment(activity.fragmentMap.get(2002));
                } else {
                    ForumFeedFragment feedFragment = ForumFeedFragment.newInstance(activity.forumStatus,
                        "feed_forum_stack_tag", resourceId);
                    activity.fragmentMap.put(2002, feedFragment);
                    activity.showFragmentWithTag(feedFragment, "feed_forum_stack_tag");
                }
                break;
            // The fragment at the top of forumStack takes precedence over a new list. A new list
            // is cached under key 1018.
            case 1017:
                if (activity.forumStack.size() > 0) {
                    activity.showFragment(activity.forumStack.peek());
                } else {
                    AllForumsFragment allForumsFragment = AllForumsFragment.newInstance(
                        "all_forum_statck_tag", resourceId);
                    activity.fragmentMap.put(1018, allForumsFragment);
                    activity.showFragmentWithTag(allForumsFragment, "all_forum_statck_tag");
                }
                break;
            // If the forum is not ready and forumStack is empty, no fragment is shown, yet the
            // title is still set from forumStatus.
            case 1018:
                if (!activity.isForumReady) {
                    if (activity.forumStack.size() > 0) {
                        activity.showFragment(activity.forumStack.peek());
                    }
                } else {
                    if (activity.forumStack.size() > 0) {
                        activity.showFragment(activity.forumStack.peek());
                    } else {
                        ModeratorFragment fragment = ModeratorFragment.newInstance(activity.forumStatus,
                            null);
                        activity.fragmentMap.put(1018, fragment);
                        activity.showFragmentWithTag(fragment, "all_forum_statck_tag");
                    }
                }
                activity.titleBar.setTitle(activity.forumStatus.tapatalkForum.getName());
                break;
            // Routing depends on forum capability, not on which of the two ids was picked.
            // Conversation-capable forums get the fragment under 1020, and all others get the
            // private-message fragment under 1021. Only the conversation branch sets a title.
            case 1020:
            case 1021:
                if (activity.forumStatus.isSupportConversation()) {
                    if (activity.fragmentMap.containsKey(1020)) {
                        activity.showFragment(activity.fragmentMap.get(1020));
                        activity.invalidateOptionsMenu();
                    } else {
                        ConversationFragment mesgFragment = ConversationFragment.newInstance(
                            activity.forumStatus);
                        activity.fragmentMap.put(1020, mesgFragment);
                        activity.showFragment(mesgFragment);
                    }
                    activity.titleBar.setTitle(activity.getString(R.string.ics_slidingmenu_message));
                } else {
                    if (activity.fragmentMap.containsKey(1021)) {
                        activity.showFragment(activity.fragmentMap.get(1021));
                    } else {
                        PrivateMessageFragment pmFragment = PrivateMessageFragment.newInstance(activity.forumStatus);
                        activity.fragmentMap.put(1021, pmFragment);
                        activity.showFragment(pmFragment);
                    }
                }
                break;
            // Other ids, such as 1011 and 1038, get the shared feed only when shouldShowFeed
            // allows it. Otherwise the current screen stays and only the tags change.
            default:
                if (CommonUtils.shouldShowFeed(activity)) {
                    if (activity.fragmentMap.containsKey(2002)) {
                        activity.showFragment(activity.fragmentMap.get(2002));
                    } else {
                        ForumFeedFragment forumFragment = ForumFeedFragment.newInstance(activity.forumStatus,
                            "feed_forum_stack_tag", resourceId);
                        activity.fragmentMap.put(2002, forumFragment);
                        activity.showFragmentWithTag(forumFragment, "feed_forum_stack_tag");
                    }
                }
                break;
        }
        // tag of the screen that belongs to the selected menu item
        String menuTag = null;
        // Ids not listed here, such as 1017, 1021, 1026, 1027, 7003 and 9001, keep the tag
        // restored from lastTag.
        switch (resourceId) {
            case 1011:
                menuTag = AppConstants.SEARCH_TAG;
                break;
            case 1013:
            case 1014:
            case 1016:
            case 1019:
            case 1028:
            case 2002:
                menuTag = AppConstants.FEED_TAG;
                break;
            case 1018:
            case 1038:
                menuTag = AppConstants.FORUM_TAG;
                break;
            case 1020:
                menuTag = AppConstants.MESSAGE_TAG;
                break;
            case 1201:
                menuTag = AppConstants.BLOG_TAG;
                break;
        }
        if (!TextUtils.isEmpty(menuTag)) {
            activity.updateTag(menuTag);
        }
    }

    /**
     * Null input, or any Activity that is not a SlidingMenuActivity, is ignored. Each call
     * installs a new listener that replaces the previous one.
     */
    public static void setupBackNavigation(Activity slidingMenuActivity) {
        if ((slidingMenuActivity != null)
                && (slidingMenuActivity instanceof SlidingMenuActivity)) {

            SlidingMenuActivity activity = (SlidingMenuActivity) slidingMenuActivity;
            Toolbar toolbar = activity.getToolbar();

            toolbar.setNavigationIcon(R.drawable.navigation_back);
            toolbar.setNavigationOnClickListener(new BackNavigationListener(activity));
        }
    }

    /**
     * Sets currentMenuId itself, so direct callers leave the same state as selectMenuItem. The top
     * of loginStack is reused when present. Otherwise progress is shown and AccountLoginHelper
     * builds the fragment from any cached prefetch info, answering through the two listeners. The
     * title is set at once, before an asynchronous load finishes.
     */
    public static void showLoginFragment(SlidingMenuActivity activity) {
        activity.currentMenuId = 1027;
        if (activity.loginStack.size() > 0) {
            activity.showFragment(activity.loginStack.peek());
        } else {
            activity.showProgress();
            AccountLoginHelper loginHelper = AccountLoginHelper.getInstance(activity);
            loginHelper.loadLoginFragment(activity.forumStatus, true, activity.prefetchAccountInfo,
                new PrefetchResultListener(activity), new LoginFragmentResultListener(activity));
        }
        activity.titleBar.setTitle(activity.getString(R.string.login));
    }

    /**
     * Hides the progress shown by the fetch path in selectMenuItem. The fragment is created once
     * and cached under 1026, so custom fields are read from prefetchAccountInfo only at that first
     * creation.
     */
    static void showRegisterFragment(SlidingMenuActivity activity) {
        activity.hideProgress();
        BaseFragment registerFragment = activity.fragmentMap.get(1026);
        if (registerFragment == null) {
            registerFragment = CustomRegisterFragment.newInstance(
                activity.prefetchAccountInfo != null ? activity.prefetchAccountInfo.customFields : null,
                activity.forumStatus, true);
            activity.fragmentMap.put(1026, registerFragment);
        }
        activity.showFragment(registerFragment);
    }
    
    /**
     * For 100002 to 100005 the stored setting changes only when a forum is set, but the broadcast
     * is sent either way. 100001 sets the refresh flag before broadcasting. Any other action does
     * nothing.
     */
    public static void handleMenuAction(SlidingMenuActivity activity, int menuAction) {
        switch (menuAction) {
            case 100001:
                activity.refreshRequested = true;
                activity.sendBroadcast(new Intent("100001"));
                break;
            case 100002:
                if (activity.getTapatalkForum() != null) {
                    ForumSubscriptionUtils.setForumSubscribed(
                        activity, activity.getTapatalkForum().getForumId(), true);
                }
                activity.sendBroadcast(new Intent("com.tapatalk.menu.action100002"));
                break;
            case 100003:
                if (activity.getTapatalkForum() != null) {
                    ForumSubscriptionUtils.setForumSubscribed(
                        activity, activity.getTapatalkForum().getForumId(), false);
                }
                activity.sendBroadcast(new Intent("com.tapatalk.menu.action100003"));
                break;
            case 100004:
                if (activity.getTapatalkForum() != null) {
                    ForumSubscriptionUtils.setForumNotification(
                        activity, activity.getTapatalkForum().getForumId(), true);
                }
                activity.sendBroadcast(new Intent("com.tapatalk.menu.action100004"));
                break;
            case 100005:
                if (activity.getTapatalkForum() != null) {
                    ForumSubscriptionUtils.setForumNotification(
                        activity, activity.getTapatalkForum().getForumId(), false);
                }
                activity.sendBroadcast(new Intent("com.tapatalk.menu.action100005"));
                break;
        }
    }

    public static void setCallback(MenuCallback callback) {
        SlidingMenuHelper.callback = callback;
    }
}
