/*
 * Builds the one forum from resources, restores its status from ForumStatusCache or starts a fresh
 * one, then asks ForumLoader to load it while a progress view shows; onForumLoaded takes the
 * result. Screens are fragments in content_frame that SlidingMenuHelper switches through
 * showFragment, which hides the old screen and records it in history for goBack. Login and
 * all-forums screens also sit on their own stacks, so goBack can remove them for good and
 * clearLoginFragments can drop the whole login flow in one pass. The options menu is rebuilt from
 * the rebranding config and the login state whenever refreshMenu runs.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syledor.tapatalkpro.activity.forum.ForumProgressHost;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.byo.RebrandingTab;
import com.syledor.tapatalkpro.cache.ForumStatusCache;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;
import com.syledor.tapatalkpro.ui.fragment.BaseFragment;
import com.syledor.tapatalkpro.ui.fragment.ContentFragment;
import com.syledor.tools.ActionBarAware;
import com.syledor.tools.actionbar.SpinnerSupportActivity;
import com.syledor.tools.loader.ForumLoader;
import com.tapatalk.forumasuultservercom.R;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;
import java.util.Stack;

/**
 * The main screen: the forum named in the settings, a menu of its screens (SlidingMenuHelper
 * switches them) and the screen shown.
 */
public class SlidingMenuActivity extends SpinnerSupportActivity implements ForumProgressHost {
    /**
     * Read by onForumLoaded to choose a screen when none is shown yet.
     */
    public int currentMenuId;
    /**
     * The visible screen, or null before any screen has been shown.
     */
    public BaseFragment currentFragment;
    public String lastTag;
    /**
     * Replaced by each successful load; the options menu and the title both read it.
     */
    public ForumStatus forumStatus;
    public PrefetchAccountInfo prefetchAccountInfo;
    /**
     * Screens keyed by menu id. goBack and clearLoginFragments remove the entries whose screens
     * they discard, and key 1026 is the id of the register menu item.
     */
    public HashMap<Integer, BaseFragment> fragmentMap = new HashMap<>();
    /**
     * Screens pushed by showFragmentWithTag under the all-forums tag; goBack pops the top one when
     * that screen is leaving.
     */
    public Stack<BaseFragment> forumStack = new Stack<>();
    /**
     * Screens of the login flow, pushed under the login tag and emptied as a whole by
     * clearLoginFragments.
     */
    public Stack<BaseFragment> loginStack = new Stack<>();
    /**
     * False from reloadForum until a load succeeds.
     */
    public boolean isForumReady;
    /**
     * Cleared by each successful load.
     */
    public boolean refreshRequested;
    public Toolbar titleBar;
    // the screens shown before the current one, the latest last
    private final ArrayList<BaseFragment> history = new ArrayList<>();
    private RebrandingConfig rebrandingConfig;
    /**
     * Reloads the forum on each broadcast with the action registered in onCreate; it is
     * unregistered in onDestroy, matching the activity's life.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadForum();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        titleBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(titleBar);
        // Reads the whole raw file as one string, because the \A delimiter matches only at the
        // start of input, so next() returns everything. Any failure, from a missing or empty file
        // to bad JSON, falls back to an empty JSON object, so a config is still built.
        try (InputStream in = getResources().openRawResource(R.raw.rebranding_config)) {
            rebrandingConfig = RebrandingConfig.parse(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
        } catch (Exception e) {
            rebrandingConfig = RebrandingConfig.parse(new JSONObject());
        }
        // The id from resources keys the cache. A cached status keeps the forum that was saved
        // with it, and this fresh forum is used only when no status reads back.
        TapatalkForum forum = new TapatalkForum();
        forum.setId(getResources().getInteger(R.integer.forum_id));
        forum.setName(getString(R.string.forum_name));
        forum.setUrl(getString(R.string.forum_url));
        forumStatus = ForumStatusCache.read(this, forum.getForumId());
        if (forumStatus == null) {
            forumStatus = new ForumStatus(forum);
        }
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver.
        registerReceiver(refreshReceiver, new IntentFilter("100001"), RECEIVER_NOT_EXPORTED);
        // The intent's menu id, or 0 when absent, is selected before the load; if no screen
        // results, onForumLoaded selects currentMenuId once the forum is ready.
        SlidingMenuHelper.selectMenuItem(this, getIntent().getIntExtra(SlidingMenuHelper.menuFlag, 0));
        reloadForum();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /**
     * The config's tabs, then login and register while logged out, the forum screens and the
     * actions.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (RebrandingTab tab : rebrandingConfig.getTabList()) {
            menu.add(Menu.NONE, tab.getMenuId(), Menu.NONE, tab.getTitle());
        }
        // Read from the current status, so after a status change refreshMenu adds or drops these
        // two items.
        if (!forumStatus.isLoggedIn()) {
            menu.add(Menu.NONE, 1027, Menu.NONE, R.string.login);
            menu.add(Menu.NONE, 1026, Menu.NONE, R.string.register);
        }
        menu.add(Menu.NONE, 1017, Menu.NONE, R.string.forums);
        menu.add(Menu.NONE, 1018, Menu.NONE, R.string.forum);
        menu.add(Menu.NONE, 1020, Menu.NONE, R.string.ics_slidingmenu_message);
        // Ids from 100001 up are actions, which onOptionsItemSelected routes apart from screen
        // ids.
        menu.add(Menu.NONE, 100001, Menu.NONE, R.string.refresh);
        menu.add(Menu.NONE, 100002, Menu.NONE, R.string.subscribe);
        menu.add(Menu.NONE, 100003, Menu.NONE, R.string.unsubscribe);
        menu.add(Menu.NONE, 100004, Menu.NONE, R.string.notifications_on);
        menu.add(Menu.NONE, 100005, Menu.NONE, R.string.notifications_off);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks every item as handled, so no default handling runs.
        if (item.getItemId() >= 100001) {
            SlidingMenuHelper.handleMenuAction(this, item.getItemId());
        } else {
            SlidingMenuHelper.selectMenuItem(this, item.getItemId());
        }
        return true;
    }

    /**
     * Shows the fragment in place of the current one, which back navigation shows again.
     */
    public void showFragment(BaseFragment fragment) {
        // Showing the same screen again does nothing, which also keeps it out of history.
        if (fragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
            // Removed and then added, so a screen appears only once in history, at its latest
            // place. For example, with history [A, B] and C current, showing A gives [A, B, C],
            // and the removal below leaves [B, C].
            history.remove(currentFragment);
            history.add(currentFragment);
        }
        // A screen added earlier is only shown again, so it keeps its state and is never added
        // twice.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.content_frame, fragment);
        }
        // Committed now, so isAdded and the visible screen are settled when this method returns;
        // allowing state loss lets it also run after state has been saved.
        transaction.commitNowAllowingStateLoss();
        // Taken out of history because it is now the current screen, not one to go back to.
        history.remove(fragment);
        currentFragment = fragment;
        showTitle(fragment);
    }

    private void showTitle(BaseFragment fragment) {
        // Only content screens set the title, and always to the forum's name.
        if (fragment instanceof ContentFragment && forumStatus != null) {
            titleBar.setTitle(forumStatus.tapatalkForum.getName());
        }
    }

    /**
     * Also keeps the fragment on the stack that the tag names.
     */
    public void showFragmentWithTag(BaseFragment fragment, String tag) {
        Stack<BaseFragment> stack = getStack(tag);
        // A screen already on its stack is not pushed twice; with an unknown tag there is no
        // stack, and the screen is only shown.
        if (stack != null && !stack.contains(fragment)) {
            stack.push(fragment);
        }
        showFragment(fragment);
    }

    public void showFragment(BaseFragment fragment, String tag) {
        showFragmentWithTag(fragment, tag);
    }

    private Stack<BaseFragment> getStack(String tag) {
        if ("login_fragment_stack_tag".equals(tag)) {
            return loginStack;
        }
        // Tags must match exactly as spelled, including all_forum_statck_tag; any other tag, or
        // null, gives no stack.
        return "all_forum_statck_tag".equals(tag) ? forumStack : null;
    }

    public Toolbar getToolbar() {
        return titleBar;
    }

    /**
     * Shows the screen from before; a screen on top of its stack leaves it. With none, closes.
     */
    public void goBack() {
        if (history.isEmpty()) {
            finish();
            return;
        }
        // The latest entry is the screen from before, so history works as a stack.
        BaseFragment previous = history.remove(history.size() - 1);
        // hidden before any removal: a hide after it would attach the removed screen again
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().hide(currentFragment);
        // A leaving screen that tops a stack is popped, dropped from fragmentMap and removed, so
        // it is built anew next time; any other leaving screen is only hidden and kept for later.
        for (Stack<BaseFragment> stack : new Stack[]{loginStack, forumStack}) {
            if (!stack.isEmpty() && stack.peek() == currentFragment) {
                stack.pop();
                // Goes through values() because the screen's key is not at hand; this removes one
                // entry that maps to the screen.
                fragmentMap.values().remove(currentFragment);
                transaction.remove(currentFragment);
            }
        }
        transaction.show(previous).commitNowAllowingStateLoss();
        currentFragment = previous;
        showTitle(previous);
        // With nothing left to go back to, the navigation icon is removed.
        if (history.isEmpty()) {
            titleBar.setNavigationIcon(null);
        }
        // A screen that implements ActionBarAware gets refreshActionBar called with this activity.
        if (previous instanceof ActionBarAware) {
            ((ActionBarAware) previous).refreshActionBar(this);
        }
    }

    public TapatalkForum getTapatalkForum() {
        return forumStatus == null ? null : forumStatus.tapatalkForum;
    }

    public void updateTag(String tag) {
        lastTag = tag;
    }

    /**
     * Removes the login screens, the register screen with them, and shows the screen from before.
     */
    public void clearLoginFragments() {
        hideProgress();
        // The register screen is put on the login stack so the loop below removes it too; this
        // happens only when fragmentMap holds it under 1026.
        if (fragmentMap.containsKey(1026)) {
            loginStack.add(fragmentMap.get(1026));
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Each screen leaves the fragment manager, history and fragmentMap, and one commit covers
        // them all.
        for (BaseFragment fragment : loginStack) {
            transaction.remove(fragment);
            history.remove(fragment);
            fragmentMap.values().remove(fragment);
        }
        transaction.commitNowAllowingStateLoss();
        // Another screen is shown only when the visible one belonged to the flow: the latest
        // history entry, or menu item 0 when history is empty. Setting current to null first stops
        // showFragment from hiding a removed screen and from putting it back in history.
        if (loginStack.contains(currentFragment)) {
            currentFragment = null;
            if (history.isEmpty()) {
                SlidingMenuHelper.selectMenuItem(this, 0);
            } else {
                showFragment(history.remove(history.size() - 1));
            }
        }
        // Emptied last, because the contains check above still needs it.
        loginStack.clear();
        titleBar.setNavigationIcon(null);
    }

    public void refreshMenu() {
        // Causes onCreateOptionsMenu to run again, so the login items follow the current status.
        supportInvalidateOptionsMenu();
    }

    public void reloadForum() {
        // Marked not ready before the request, so code that reads isForumReady waits for
        // onForumLoaded.
        isForumReady = false;
        showProgress();
        // Loads the forum of the current status, so a status read from the cache reloads the forum
        // saved with it; the result comes back through onForumLoaded.
        ForumLoader.load(this, forumStatus.tapatalkForum, "reload");
    }

    /**
     * The loader's result; null when the forum could not be reached.
     */
    public void onForumLoaded(ForumStatus status) {
        // Progress hides on failure too; with null, the old status stays and isForumReady stays
        // false, as reloadForum left it.
        hideProgress();
        if (status != null) {
            forumStatus = status;
            isForumReady = true;
            // A fresh load satisfies any refresh that was pending.
            refreshRequested = false;
            if (currentFragment == null) {
                // a start by a menu id that waits for the forum
                SlidingMenuHelper.selectMenuItem(this, currentMenuId);
            } else {
                showTitle(currentFragment);
            }
            // Rebuilt because the new status may change the login state that the menu reads.
            refreshMenu();
        }
    }

    @Override
    public void showProgress() {
        // Looks the view up on each call, so the layout must hold a view with the id progress.
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        findViewById(R.id.progress).setVisibility(View.GONE);
    }
}
