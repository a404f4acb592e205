/*
 * Base class for the Robolectric tests. It starts a ForumStub before each test, stops it after,
 * and offers helpers that drive the app as a user would. Server replies come from forum-request
 * threads and are posted to the main looper, so each helper that can start a call ends with
 * settle.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.syledor.stubs.ForumStub;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity;
import com.syledor.tapatalkpro.util.CommonUtils;
import com.tapatalk.forumasuultservercom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shared test helper: the stand-in server runs for each test, and server replies, which
 * arrive from background threads, are run on the main looper by settle().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * A test may stop this server and assign a new one, and stopStub then stops whichever instance
     * is current.
     */
    protected ForumStub stub;

    @Before
    public void startStub() throws Exception {
        stub = ForumStub.start();
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the app as the launcher does and waits for the forum's config.
     */
    protected static SlidingMenuActivity launchApp() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup takes the activity through create, start and resume, and the settle after it lets
        // any requests started on launch finish.
        SlidingMenuActivity activity = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    protected static void pick(SlidingMenuActivity activity, int menuId) {
        // Clicks the item through the shadow activity as if it were chosen from the options menu,
        // then settles so screens that wait for replies are in place.
        shadowOf(activity).clickMenuItem(menuId);
        settle();
    }

    /**
     * Signs the device in to the ID service through the app's sign-in form, opened as the app
     * opens it; returns the form's activity.
     */
    protected static ForumLoginActivity signIn(String email, String password) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtils.startTapatalkLogin(host, true, "test");
        // The intent the host tried to start is taken from its shadow and used to build the form
        // activity directly.
        ForumLoginActivity form = Robolectric.buildActivity(ForumLoginActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.form_email_et)).setText(email);
        ((EditText) form.findViewById(R.id.form_password_et)).setText(password);
        form.findViewById(R.id.form_btn).performClick();
        settle();
        return form;
    }

    /**
     * Runs the main looper until no server call is running or waiting to be handled.
     */
    protected static void settle() {
        // At most 1000 rounds of about 5 ms each, so a call that never ends fails the test after
        // roughly five seconds instead of hanging it.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // This is checked after idling: no forum-request thread may still be alive to post a
            // reply, and nothing posted between the idle and this check may be waiting.
            if (Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("forum-request"))
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("server calls still running", false);
    }

    /**
     * Makes this run the multi-forum build, through the manifest value that isByoApp reads.
     */
    protected static void useOtherBuild() {
        // Edits the package's metadata in place through the shadow package manager, so it must run
        // before the code that reads byo_app.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.putBoolean("byo_app", false);
    }
}
