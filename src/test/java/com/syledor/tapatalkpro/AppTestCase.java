package com.syledor.tapatalkpro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.syledor.stubs.ForumStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shared test helper: the stand-in server runs for each test, and server replies, which
 * arrive from background threads, are run on the main looper by settle().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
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
     * Runs the main looper until no server call is running or waiting to be handled.
     */
    protected static void settle() {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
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
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.putBoolean("byo_app", false);
    }
}
