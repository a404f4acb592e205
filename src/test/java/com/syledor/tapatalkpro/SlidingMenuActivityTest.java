/*
 * Drives SlidingMenuActivity end to end against the ForumStub server: launch and config loading,
 * the toolbar menu, switching screens by menu id, the join and register screens, and the reload,
 * subscription and notification actions. Tests pick menu items by id and read public fields such
 * as currentFragment, lastTag, fragmentMap and the stacks to see which screen is shown and where
 * it is kept.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.stubs.ForumStub;
import com.syledor.tapatalkpro.activity.forum.home.ForumFeedFragment;
import com.syledor.tapatalkpro.forum.moderator.ModeratorFragment;
import com.syledor.tapatalkpro.forum.pm.PrivateMessageFragment;
import com.syledor.tapatalkpro.ics.conversation.ConversationFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuHelper;
import com.syledor.tapatalkpro.ics.slidingMenu.login.CustomRegisterFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumJoinFragment;
import com.syledor.tapatalkpro.util.AppConstants;
import com.syledor.tapatalkpro.util.CommonUtils;
import com.syledor.tapatalkpro.util.ForumSubscriptionUtils;
import com.tapatalk.forumasuultservercom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SlidingMenuActivityTest extends AppTestCase {
    @Test
    public void launcherLoadsForumConfigAndShowsFeedAndMenu() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The launcher intent resolves to SlidingMenuActivity, so launchApp builds the screen a
        // device would open.
        assertEquals(SlidingMenuActivity.class.getName(), intent.getComponent().getClassName());
        SlidingMenuActivity activity = launchApp();
        // isByoApp is true here because nothing has run useOtherBuild.
        assertTrue(CommonUtils.isByoApp(activity));
        assertTrue(activity.isForumReady);
        assertTrue(activity.forumStatus.isSsoRegister() && activity.forumStatus.isSupportConversation());
        assertTrue(activity.currentFragment instanceof ForumFeedFragment);
        assertEquals("Feed\nAsuult Forum", ((TextView) activity.currentFragment.getView()).getText().toString());
        assertEquals("Asuult Forum", activity.getToolbar().getTitle());
        Menu menu = activity.getToolbar().getMenu();
        assertEquals("Blog", menu.getItem(0).getTitle());
        // Seven tab items come first, the seventh with id 1024; the items checked below follow
        // from position 7 on.
        assertEquals(1024, menu.getItem(6).getItemId());
        int[] ids = {1027, 1026, 1017, 1018, 1020, 100001, 100002, 100003, 100004, 100005};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], menu.getItem(7 + i).getItemId());
        }
    }

    @Test
    public void startByMenuIdShowsItsScreenOnceForumIsIn() {
        // The menuFlag extra names the screen to open, and the screen is expected only after
        // settle, once the config reply has arrived.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())
                .putExtra(SlidingMenuHelper.menuFlag, 1018);
        SlidingMenuActivity activity = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        settle();
        assertTrue(activity.currentFragment instanceof ModeratorFragment);
    }

    @Test
    public void menuSwitchesScreens() {
        SlidingMenuActivity activity = launchApp();
        View feed = activity.currentFragment.getView();
        // After 1016 and then 1013, the current screen is the one stored under 2002 in
        // fragmentMap, with the same view as at launch, so it was reused rather than rebuilt.
        pick(activity, 1016);
        pick(activity, 1013);
        assertSame(activity.fragmentMap.get(2002), activity.currentFragment);
        assertSame(feed, activity.currentFragment.getView());
        assertEquals(AppConstants.FEED_TAG, activity.lastTag);

        // While the forum is marked not ready, picking 1018 changes nothing: the feed stays
        // current and the title stays the same.
        activity.isForumReady = false;
        pick(activity, 1018);
        assertSame(activity.fragmentMap.get(2002), activity.currentFragment);
        assertEquals("Asuult Forum", activity.getToolbar().getTitle());
        activity.isForumReady = true;
        // Once ready, the same pick opens ModeratorFragment and pushes it onto forumStack.
        pick(activity, 1018);
        assertTrue(activity.currentFragment instanceof ModeratorFragment);
        assertSame(activity.currentFragment, activity.forumStack.peek());
        assertEquals(AppConstants.FORUM_TAG, activity.lastTag);

        // With conversation support on, 1020 opens ConversationFragment titled Messages, and
        // goBack restores the forum title.
        pick(activity, 1020);
        assertTrue(activity.currentFragment instanceof ConversationFragment);
        assertEquals("Messages", activity.getToolbar().getTitle());
        activity.goBack();
        assertEquals("Asuult Forum", activity.getToolbar().getTitle());
        // With the flag off, the same item opens PrivateMessageFragment under the message tag
        // instead.
        activity.forumStatus.setSupportConversation(false);
        pick(activity, 1020);
        assertTrue(activity.currentFragment instanceof PrivateMessageFragment);
        assertEquals(AppConstants.MESSAGE_TAG, activity.lastTag);
    }

    @Test
    public void loginShowsJoinScreenWithBackArrow() {
        SlidingMenuActivity activity = launchApp();
        // 1027 opens ForumJoinFragment.
        pick(activity, 1027);
        assertTrue(activity.currentFragment instanceof ForumJoinFragment);
        Object join = activity.currentFragment;
        pick(activity, 2002);
        pick(activity, 1027); // the join screen kept on the login stack comes back
        assertSame(join, activity.currentFragment);
        assertSame(activity.currentFragment, activity.loginStack.peek());
        assertEquals("Log in", activity.getToolbar().getTitle());
        assertTrue(activity.getToolbar().getNavigationIcon() != null);
        View back = null;
        // The toolbar's last ImageButton child is taken as the back arrow.
        for (int i = 0; i < activity.getToolbar().getChildCount(); i++) {
            if (activity.getToolbar().getChildAt(i) instanceof android.widget.ImageButton) {
                back = activity.getToolbar().getChildAt(i);
            }
        }
        // Back from the join screen returns to the feed, restores the forum title and empties
        // loginStack.
        back.performClick();
        assertTrue(activity.currentFragment instanceof ForumFeedFragment);
        assertEquals("Asuult Forum", activity.getToolbar().getTitle());
        assertTrue(activity.loginStack.isEmpty());
    }

    @Test
    public void registerPrefetchesCustomFieldsThenRegisters() {
        SlidingMenuActivity offline = launchApp();
        // The server is stopped before register is picked, so the fetch of custom fields gets no
        // reply.
        stub.stop();
        pick(offline, 1026);
        assertTrue(offline.currentFragment instanceof CustomRegisterFragment);
        // Without a reply the form has no custom fields and the progress view is gone.
        assertEquals(0, ((LinearLayout) offline.findViewById(R.id.form_fields)).getChildCount());
        assertEquals(View.GONE, offline.findViewById(R.id.progress).getVisibility());
        offline.finish();

        try {
            // The new server is assigned to the field, so stopStub stops it after the test.
            stub = ForumStub.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        SlidingMenuActivity activity = launchApp();
        pick(activity, 1026);
        View form = activity.currentFragment.getView();
        LinearLayout fields = (LinearLayout) form.findViewById(R.id.form_fields);
        assertEquals("Gender", ((TextView) fields.getChildAt(0)).getText().toString());
        // With the server up there are four field views, the first a Gender label and the second
        // an EditText filled below.
        assertEquals(4, fields.getChildCount());
        ((EditText) form.findViewById(R.id.form_username_et)).setText("zoe");
        ((EditText) form.findViewById(R.id.form_email_et)).setText("zoe@example.com");
        ((EditText) form.findViewById(R.id.form_password_et)).setText("zoe123");
        ((EditText) fields.getChildAt(1)).setText("f");
        form.findViewById(R.id.form_btn).performClick();
        settle();
        assertEquals("Welcome, zoe", ShadowToast.getTextOfLatestToast());
        // A second submit of the same details must not produce the welcome toast again.
        form.findViewById(R.id.form_btn).performClick();
        settle();
        assertFalse("Welcome, zoe".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void actionsReloadAndStoreSettings() {
        SlidingMenuActivity activity = launchApp();
        // The config is changed after launch, so the reload by 100001 shows as conversation
        // support turning off.
        stub.config.put("conversation", "0");
        pick(activity, 100001);
        assertTrue(activity.isForumReady);
        assertFalse(activity.forumStatus.isSupportConversation());

        // 100002 and 100003 set and clear subscribed_1001, and 100004 and 100005 set and clear
        // notification_1001, where 1001 is the forum id.
        SharedPreferences preferences = ForumSubscriptionUtils.getPreferences(activity);
        pick(activity, 100002);
        assertTrue(preferences.getBoolean("subscribed_1001", false));
        pick(activity, 100003);
        assertFalse(preferences.getBoolean("subscribed_1001", true));
        pick(activity, 100004);
        assertTrue(preferences.getBoolean("notification_1001", false));
        pick(activity, 100005);
        assertFalse(preferences.getBoolean("notification_1001", true));

        preferences.edit().clear().commit();
        // With no forum status, 100002 writes no preference but still sends a broadcast with the
        // item's action, and getTapatalkForum returns null.
        activity.forumStatus = null;
        pick(activity, 100002);
        assertTrue(preferences.getAll().isEmpty());
        assertEquals("com.tapatalk.menu.action100002",
                shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1).getAction());
        assertNull(activity.getTapatalkForum());
    }
}
