/*
 * Checks the app-wide TapatalkIdSession through each screen that changes it: sign-in in
 * ForumLoginActivity, email confirmation refreshed by TapatalkActionRunner, binding checks in
 * TidBinder, the bind screen, and forum registration in TapatalkLoginFragment. Every test reads
 * the same session instance, so each assertion sees what the previous step stored. Each action
 * that reaches a server is followed by settle() before its result is checked.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syledor.account.EmailConfirmation;
import com.syledor.tapatalkpro.action.account.ActionListener;
import com.syledor.tapatalkpro.action.account.TapatalkActionRunner;
import com.syledor.tapatalkpro.action.bind.TidBinder;
import com.syledor.tapatalkpro.action.bind.TidBindListener;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.TapatalkIdSession;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.tapatalklogin.TapatalkLoginFragment;
import com.tapatalk.forumasuultservercom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class TidSessionTest extends AppTestCase {
    /**
     * A bare resumed Activity, used only as the context and launcher for the runners, the binder
     * and EmailConfirmation.start.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static TapatalkIdSession session() {
        return TapatalkIdSession.getInstance(app());
    }

    /**
     * Forum 1001 at the URL from R.string.forum_url, wrapped in the ForumStatus that the intents
     * below carry.
     */
    private static ForumStatus forum() {
        TapatalkForum forum = new TapatalkForum();
        forum.setId(1001);
        forum.setName("Asuult Forum");
        forum.setUrl(app().getString(R.string.forum_url));
        return new ForumStatus(forum);
    }

    @Test
    public void signInFormSavesNewAccountAndRejectsWrongPassword() {
        // An email the ID service has not seen gets a new, unconfirmed account (tid_sign_in in
        // ForumStub), so the form finishes with the session logged in but not confirmed.
        ForumLoginActivity form = signIn("new@example.com", "newpass");
        assertTrue(form.isFinishing());
        assertTrue(session().isLoggedIn());
        assertFalse(session().isConfirmed());
        assertEquals("new@example.com", session().getEmail());
        String token = session().getToken();

        // alice exists with another password, so the toast shows and the form stays open, while
        // the earlier session keeps its email and token.
        form = signIn("alice@example.com", "wrong");
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals("new@example.com", session().getEmail());
        assertEquals(token, session().getToken());
    }

    @Test
    public void confirmationMailThenRefreshConfirmsSession() {
        List<String> calls = new ArrayList<>();
        ActionListener listener = new ActionListener() {
            public void onSuccess() { calls.add("success"); }
            public void onFailure() { calls.add("failure"); }
            public void onForumsLoaded(ArrayList<ForumListItem> list) { }
        };
        // With no session yet, the runner calls onFailure once.
        new TapatalkActionRunner(host()).run(listener); // no session yet
        settle();
        assertEquals(List.of("failure"), calls);

        signIn("carol@example.com", "carolpass");
        assertFalse(session().isConfirmed());
        Activity host = host();
        EmailConfirmation.start(host, null);
        EmailConfirmation screen = Robolectric.buildActivity(EmailConfirmation.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        settle();
        // The message view is the first child of the content root.
        TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Confirmation sent to carol@example.com", text.getText().toString());
        // ForumStub marks the account confirmed when it sends the mail, yet the local session
        // stays unconfirmed until it is refreshed.
        assertFalse(session().isConfirmed());

        // This second run, now with a session, calls onSuccess and turns the session confirmed, so
        // the refresh is what brings the server's flag over.
        new TapatalkActionRunner(screen).run(listener);
        settle();
        assertEquals(List.of("failure", "success"), calls);
        assertTrue(session().isConfirmed());
    }

    @Test
    public void checkBindingTellsBoundEmailAndItsName() {
        TidBinder binder = new TidBinder(host());
        List<String> results = new ArrayList<>();
        TidBindListener listener = (bound, hasName, text, name) -> results.add(bound + " " + hasName + " " + name);
        binder.checkBinding("alice@example.com", "alice", listener);
        settle();
        binder.checkBinding("dave@example.com", "dave", listener); // bound, but no ID name
        settle();
        binder.checkBinding("nobody@example.com", "nobody", listener);
        settle();
        // alice is bound and has a name; dave is bound but his name is empty, which leaves a
        // trailing space in "true false "; an unknown email gives "false false ".
        assertEquals(List.of("true true alice", "true false ", "false false "), results);
    }

    @Test
    public void bindScreenSignsInUnderShownName() {
        Intent intent = new Intent(app(), ObUploadAvatarActivity.class).putExtra("is_bind_tid", true)
                .putExtra("bind_email", "newbie@example.com").putExtra("bind_username", "newbie")
                .putExtra("bind_avatar_url", (String) null);
        ObUploadAvatarActivity screen = Robolectric.buildActivity(ObUploadAvatarActivity.class, intent).setup().get();
        assertEquals("newbie", ((TextView) screen.findViewById(R.id.bind_username_tv)).getText().toString());

        // ForumStub's tid_bind creates the account as confirmed under the shown name and issues a
        // token, so the screen finishes with newbie's session.
        screen.findViewById(R.id.bind_btn).performClick();
        settle();
        assertTrue(screen.isFinishing());
        assertTrue(session().isLoggedIn());
        assertEquals("newbie@example.com", session().getEmail());
        assertEquals("newbie", session().getUsername());
    }

    @Test
    public void forumRegisterThroughIdAccountNeedsFreeName() {
        signIn("carol@example.com", "carolpass");
        ForumLoginActivity activity = Robolectric.buildActivity(ForumLoginActivity.class,
                new Intent(app(), ForumLoginActivity.class).putExtra("forumStatus", forum())).setup().get();
        settle();
        Intent intent = new Intent().putExtra("username", "bob").putExtra("is_forum_register", true)
                .putExtra("forum_status", forum());
        TapatalkLoginFragment fragment = TapatalkLoginFragment.newInstance(activity, intent);
        activity.showFragment(fragment);
        settle();
        EditText name = fragment.getView().findViewById(R.id.form_username_et);
        assertEquals("bob", name.getText().toString());

        // bob belongs to another email, so ForumStub's sign_in answers status 3 with this text and
        // the activity stays open.
        fragment.getView().findViewById(R.id.form_btn).performClick();
        settle();
        assertEquals("This account belongs to another email", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A free name lets registration through, and the returned ForumStatus carries carolyn as
        // user and carol's email as register email.
        name.setText("carolyn");
        fragment.getView().findViewById(R.id.form_btn).performClick();
        settle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ForumStatus result = (ForumStatus) shadowOf(activity).getResultIntent().getSerializableExtra("forumStatus");
        assertEquals("carolyn", result.getUser());
        assertEquals("carol@example.com", result.getRegisterEmail());
    }
}
