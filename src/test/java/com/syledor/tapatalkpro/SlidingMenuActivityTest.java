package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.forum.home.ForumFeedFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SlidingMenuActivityTest extends AppTestCase {
    private SlidingMenuActivity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        SlidingMenuActivity activity = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    @Test
    public void launcherLoadsForumConfigAndShowsFeed() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(SlidingMenuActivity.class.getName(), intent.getComponent().getClassName());
        SlidingMenuActivity activity = launch();
        assertTrue(CommonUtils.isByoApp(activity));
        assertTrue(activity.isForumReady);
        assertTrue(activity.forumStatus.isSsoRegister() && activity.forumStatus.isSupportConversation());
        assertTrue(activity.currentFragment instanceof ForumFeedFragment);
        assertEquals("Feed\nAsuult Forum", ((TextView) activity.currentFragment.getView()).getText().toString());
        assertEquals("Asuult Forum", activity.getToolbar().getTitle());
        useOtherBuild();
        assertFalse(CommonUtils.isByoApp(activity));
    }
}
