/*
 * Drives ForumJoinFragment in two hosts: SlidingMenuActivity, which swaps fragments on its login
 * stack, and ForumLoginActivity, which finishes with RESULT_OK and the logged-in ForumStatus. The
 * default build shows the native username and password form. After useOtherBuild(), the screen
 * instead offers sign-up, confirmation or "Connect using", depending on the ID session and the
 * prefetched forum account. Several tests stop and restart the ForumStub in stub to reach the
 * failure branches. The helpers settle() after acting, so a reply has been handled when the next
 * assertion runs.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.account.EmailConfirmation;
import com.syledor.stubs.ForumStub;
import com.syledor.tapatalkpro.AppTestCase;
import com.syledor.tapatalkpro.activity.forum.home.ForumFeedFragment;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.tapatalklogin.TapatalkLoginFragment;
import com.syledor.tapatalkpro.util.ForumRequestSender;
import com.syledor.tapatalkpro.util.ForumSubscriptionUtils;
import com.tapatalk.forumasuultservercom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ForumJoinFragmentTest extends AppTestCase {
    /**
     * Each open() call sets this, so it always points at the newest ForumLoginActivity; tests use
     * it for pause, resume, recreate and the finishing result.
     */
    private ActivityController<ForumLoginActivity> controller;

    /** The join screen in ForumLoginActivity, for the forum's loaded status. */
    private ForumJoinFragment open(ForumStatus status) {
        // The cast in the return throws if content_frame holds another fragment, so every open()
        // also checks that the join screen came up.
        Intent intent = new Intent(app(), ForumLoginActivity.class).putExtra("forumStatus", status);
        controller = Robolectric.buildActivity(ForumLoginActivity.class, intent).setup();
        settle();
        return (ForumJoinFragment) shown(controller.get());
    }

    private static Object shown(ForumLoginActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void login(ForumJoinFragment join, String username, String password) {
        ((EditText) join.getView().findViewById(R.id.forum_login_username_et)).setText(username);
        ((EditText) join.getView().findViewById(R.id.forum_login_password_et)).setText(password);
        join.getView().findViewById(R.id.forum_login_btn).performClick();
        settle();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    /** Fills the latest framework dialog's inputs (username, email, password) and presses OK. */
    private static AlertDialog submit(String... values) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Values fill these ids in order. With fewer values the later fields keep their text, and
        // submit() with no values just presses OK on the dialog as it stands.
        int[] ids = {R.id.usernameedit, R.id.emailedit, R.id.passwordedit};
        for (int i = 0; i < values.length; i++) {
            ((EditText) dialog.findViewById(ids[i])).setText(values[i]);
        }
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        settle();
    }

    /**
     * A successful login in ForumLoginActivity ends it with RESULT_OK and the ForumStatus under
     * forumStatus, whose user must match.
     */
    private static void finishedWithStatus(Activity activity, String user) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ForumStatus status = (ForumStatus) shadowOf(activity).getResultIntent().getSerializableExtra("forumStatus");
        assertEquals(user, status.getUser());
    }

    @Test
    public void byoFormAndNativeLoginInSlidingMenu() {
        SlidingMenuActivity menu = launchApp();
        pick(menu, 1026);
        pick(menu, 1027);
        ForumJoinFragment join = (ForumJoinFragment) menu.currentFragment;
        View view = join.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.forum_login_username_name_tv).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.forum_login_forget_password_tv).getVisibility());
        assertEquals("Forgot password?", text(view, R.id.forum_login_forget_password_tv_bottom));
        assertEquals(View.GONE, view.findViewById(R.id.forum_join_tid_bind_area).getVisibility());
        assertEquals("Log in with your forum account", text(view, R.id.forum_login_header_tv));
        assertEquals(View.VISIBLE, view.findViewById(R.id.forum_login_create_account_tv).getVisibility());
        // The login button starts disabled while both fields are empty.
        assertFalse(view.findViewById(R.id.forum_login_btn).isEnabled());

        // Whitespace-only input counts as empty and gets this toast.
        login(join, " ", " ");
        assertEquals("Enter your user name and password", ShadowToast.getTextOfLatestToast());
        // ForumStub's login rejects the pair with this text, and the progress view is hidden again
        // after the failure.
        login(join, "alice", "wrong");
        assertEquals("Incorrect username or password", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, menu.findViewById(R.id.progress).getVisibility());
        // A good login clears the login stack and shows the forum feed titled with the forum name;
        // toolbar item 1027 is gone afterwards.
        login(join, "alice", "alice123");
        assertTrue(menu.loginStack.isEmpty());
        assertTrue(menu.currentFragment instanceof ForumFeedFragment);
        assertEquals("Asuult Forum", menu.getToolbar().getTitle());
        assertTrue(menu.isForumReady && menu.forumStatus.isLoggedIn());
        assertEquals("alice", menu.forumStatus.getUser());
        assertNull(menu.getToolbar().getMenu().findItem(1027));
    }

    @Test
    public void byoLoginInForumLoginActivityReturnsStatus() {
        ForumJoinFragment join = open(launchApp().forumStatus);
        login(join, "bob", "bob123");
        finishedWithStatus(controller.get(), "bob");
    }

    @Test
    public void forgotLinkOpensForgotScreenWithTypedOrSavedName() {
        SlidingMenuActivity menu = launchApp();
        pick(menu, 1027);
        View join = menu.currentFragment.getView();
        ((EditText) join.findViewById(R.id.forum_login_username_et)).setText("bob");
        // The link pushes a ForumLoginFragment onto the login stack, prefilled with the name typed
        // in the join form.
        click(join, R.id.forum_login_forget_password_tv_bottom);
        assertTrue(menu.currentFragment instanceof ForumLoginFragment);
        assertEquals(2, menu.loginStack.size());
        View forgot = menu.currentFragment.getView();
        assertEquals("bob", text(forgot, R.id.form_username_et));
        click(forgot, R.id.form_btn);
        assertEquals("A reset link was sent to the forum email", ShadowToast.getTextOfLatestToast());

        // After going back and clearing the field, the link still fills in bob, so the name from
        // the first visit is remembered.
        menu.goBack();
        ((EditText) join.findViewById(R.id.forum_login_username_et)).setText("");
        click(join, R.id.forum_login_forget_password_tv_bottom);
        assertEquals("bob", text(menu.currentFragment.getView(), R.id.form_username_et));
    }

    @Test
    public void createAccountLinkPrefetchesOnceIntoCustomFields() throws Exception {
        ForumJoinFragment join = open(launchApp().forumStatus);
        // With the server down the prefetch fails: a toast shows and the join screen stays.
        stub.stop();
        click(join.getView(), R.id.forum_login_create_account_tv);
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertSame(join, shown(controller.get()));

        stub = ForumStub.start();
        // Once the prefetch succeeds, the custom register form opens with four children in
        // form_fields.
        click(join.getView(), R.id.forum_login_create_account_tv);
        CustomRegisterFragment form = (CustomRegisterFragment) shown(controller.get());
        assertEquals(4, ((LinearLayout) form.getView().findViewById(R.id.form_fields)).getChildCount());
        controller.get().onBackPressed();
        settle();
        // The server is down again, yet the form still opens, so the earlier prefetch result is
        // reused instead of being fetched again.
        stub.stop();
        click(join.getView(), R.id.forum_login_create_account_tv);
        assertTrue(shown(controller.get()) instanceof CustomRegisterFragment);
        stub = ForumStub.start();
    }

    @Test
    public void otherBuildHeaderAndButtonFollowTheIdSession() {
        useOtherBuild();
        ForumStatus status = launchApp().forumStatus;
        View view = open(status).getView();
        // With no ID session the header and button invite sign-up and the create-account and
        // forgot links are gone. Pressing the button starts an activity flagged tid_login and sets
        // joined_1001 in the forum preferences.
        assertEquals(app().getString(R.string.forum_join_header_text_for_no_tid), text(view, R.id.forum_join_header_tv));
        assertEquals("Sign up or sign in", text(view, R.id.forum_join_btn));
        assertEquals(View.GONE, view.findViewById(R.id.forum_login_create_account_tv).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.forum_login_forget_password_tv_bottom).getVisibility());
        click(view, R.id.btn_layout);
        assertTrue(shadowOf(controller.get()).getNextStartedActivity().getBooleanExtra("tid_login", false));
        assertTrue(ForumSubscriptionUtils.getPreferences(app()).getBoolean("joined_1001", false));

        // carol's ID session is unconfirmed, so the button leads to EmailConfirmation.
        signIn("carol@example.com", "carolpass");
        view = open(status).getView();
        assertEquals(app().getString(R.string.forum_join_header_text_for_unconfirm_signup), text(view, R.id.forum_join_header_tv));
        assertEquals("Confirm your email", text(view, R.id.forum_join_btn));
        click(view, R.id.btn_layout);
        assertEquals(EmailConfirmation.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        // For alice's session the prefetch finds a forum account, which the button names as
        // Connect using alice.
        signIn("alice@example.com", "tidpass");
        view = open(status).getView();
        assertEquals(app().getString(R.string.forum_join_header_text_for_login), text(view, R.id.forum_join_header_tv));
        assertEquals("Connect using alice", text(view, R.id.forum_join_btn));

        // dave's email has no forum account, so the button offers to join and opens the custom
        // register form.
        signIn("dave@example.com", "davepass");
        view = open(status).getView();
        assertEquals(app().getString(R.string.forum_join_header_text_for_signup), text(view, R.id.forum_join_header_tv));
        assertEquals("Join this forum", text(view, R.id.forum_join_btn));
        click(view, R.id.btn_layout);
        assertTrue(shown(controller.get()) instanceof CustomRegisterFragment);

        // With the server down, pressing the button falls back to TapatalkLoginFragment.
        stub.stop();
        view = open(status).getView();
        click(view, R.id.btn_layout);
        assertTrue(shown(controller.get()) instanceof TapatalkLoginFragment);

        // With SSO sign-in off, the header says sign-up is not available and the button is
        // disabled.
        status.setSsoSign(false);
        view = open(status).getView();
        assertEquals(app().getString(R.string.tapatalk_sign_up_not_available), text(view, R.id.forum_join_header_tv));
        assertFalse(view.findViewById(R.id.btn_layout).isEnabled());
    }

    @Test
    public void connectUsingLoginAndItsFailureDialogs() throws Exception {
        useOtherBuild();
        signIn("alice@example.com", "tidpass");
        SlidingMenuActivity menu = launchApp();
        // alice's ID account connects to the forum account directly, and the activity returns with
        // alice.
        click(open(menu.forumStatus).getView(), R.id.btn_layout);
        finishedWithStatus(controller.get(), "alice");

        signIn("dave@example.com", "davepass");
        // The prefetched account is set by hand to forum user bob while dave is signed in. bob's
        // email is not dave's, so sign_in answers status 3 and the email_not_matched dialog shows.
        menu.prefetchAccountInfo = new PrefetchAccountInfo();
        menu.prefetchAccountInfo.hasUser = true;
        menu.prefetchAccountInfo.userName = "bob";
        pick(menu, 1027);
        View join = menu.currentFragment.getView();
        assertEquals("Connect using bob", text(join, R.id.forum_join_btn));
        click(join, R.id.btn_layout);
        assertEquals(app().getString(R.string.email_not_matched), text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.msgtext));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // No forum user is named nobody and dave's email has none, so sign_in answers status 2 and
        // a No account dialog asks Yes or No.
        menu.prefetchAccountInfo.userName = "nobody";
        click(join, R.id.btn_layout);
        AlertDialog noAccount = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No account", text(noAccount.getWindow().getDecorView(), R.id.titletext));
        assertEquals("Yes No", noAccount.getButton(DialogInterface.BUTTON_POSITIVE).getText() + " " + noAccount.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        press(noAccount, DialogInterface.BUTTON_POSITIVE);
        // Yes opens a dialog for username, email and password. Each rejection here closes it and
        // opens a new one that keeps the typed username.
        AlertDialog first = submit();
        assertEquals("Enter user name, email and password", ShadowToast.getTextOfLatestToast());
        AlertDialog second = submit("newbie", "newbie@example.com", "abc");
        assertNotSame(first, second);
        assertEquals("The password needs at least 4 characters", ShadowToast.getTextOfLatestToast());
        AlertDialog third = submit();
        assertEquals("newbie", text(third.getWindow().getDecorView(), R.id.usernameedit));
        ((EditText) third.findViewById(R.id.emailedit)).setText("bad");
        submit("newbie", "bad", "abcd");
        assertEquals("Enter a valid email and user name", ShadowToast.getTextOfLatestToast());
        // A valid entry opens no new dialog, and newbie is registered.
        AlertDialog valid = submit("newbie", "newbie@example.com", "abcd");
        assertSame(valid, ShadowAlertDialog.getLatestAlertDialog());
        // Submitting that dialog again hits the now-taken name newbie. ForumStub's register
        // answers with a taken message, and the new dialog comes back with the username cleared.
        submit("newbie", "other@example.com", "abcd");
        AlertDialog reopened = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ShadowToast.getTextOfLatestToast().toLowerCase().contains("taken"));
        assertEquals("", text(reopened.getWindow().getDecorView(), R.id.usernameedit));

        stub.stop();
        // With the server down, the request fails with a connection-refused message and a new
        // dialog opens.
        submit("newbie2", "n2@example.com", "abcd");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("refused"));
        assertNotSame(reopened, ShadowAlertDialog.getLatestAlertDialog());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click(join, R.id.btn_layout);
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        stub = ForumStub.start();
    }

    @Test
    public void signInFailureOffersRegisterAndPasswordReset() {
        useOtherBuild();
        signIn("dave@example.com", "davepass");
        SlidingMenuActivity menu = launchApp();
        menu.prefetchAccountInfo = new PrefetchAccountInfo();
        menu.prefetchAccountInfo.hasUser = true;
        menu.prefetchAccountInfo.userName = "nobody";
        pick(menu, 1027);
        View join = menu.currentFragment.getView();
        // Signs dave in straight to the ID service. ForumStub issues a new token on every
        // tid_sign_in, so the token the app holds becomes stale.
        Runnable staleToken = () -> {
            ForumRequestSender.send(app().getString(R.string.tid_service_url), "tid_sign_in",
                    Arrays.<Object>asList("dave@example.com", "davepass"), response -> { });
            settle();
        };
        staleToken.run();
        // With the stale token, ForumStub's sign_in answers status 1 and a Sign-in failed dialog
        // shows; its negative button opens TapatalkLoginFragment.
        click(join, R.id.btn_layout);
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sign-in failed", text(failed.getWindow().getDecorView(), R.id.titletext));
        press(failed, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(menu.currentFragment instanceof TapatalkLoginFragment);

        menu.goBack();
        click(join, R.id.btn_layout);
        // The positive button offers a password reset. An empty entry reopens the dialog, and
        // bob's request can't be verified with the stale token, so only a link is mailed.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog empty = submit();
        assertNotSame(empty, submit("bob"));
        assertEquals("A reset link was sent to the forum email", ShadowToast.getTextOfLatestToast());

        signIn("dave@example.com", "davepass");
        staleToken.run();
        click(join, R.id.btn_layout);
        // alice signs in while the failure dialog is open, so the reset goes out with her fresh
        // token. ForumStub verifies it for forum user alice and asks for a new password in a
        // dialog that reuses usernameedit.
        signIn("alice@example.com", "tidpass");
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        submit("alice");
        assertEquals("Verified, set a new password", ShadowToast.getTextOfLatestToast());
        assertEquals("New password", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.usernameedit)).getHint().toString());
        // update_password stores newpass1 for alice's forum account, which the login at the end of
        // the test relies on.
        submit("newpass1");
        assertEquals("Password updated", ShadowToast.getTextOfLatestToast());
        // a reset reply that comes after back has closed the screen is dropped
        ((ForumJoinFragment) menu.currentFragment).showForgetPasswordDialog();
        AlertDialog reset = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) reset.findViewById(R.id.usernameedit)).setText("alice");
        reset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Back is pressed before settle(), so the reply only comes after the screen has closed;
        // the progress view must stay hidden.
        menu.goBack();
        settle();
        assertEquals(View.GONE, menu.findViewById(R.id.progress).getVisibility());
        pick(menu, 1027);
        login((ForumJoinFragment) menu.currentFragment, "alice", "newpass1");
        assertEquals("alice", menu.forumStatus.getUser());
    }

    @Test
    public void bindOfferAfterNativeLogin() {
        useOtherBuild();
        ForumStatus status = launchApp().forumStatus;
        // The first native login in this build finishes with alice and sets KEY_FORUM_LOGGED_IN in
        // the forum preferences.
        login(open(status), "alice", "alice123");
        finishedWithStatus(controller.get(), "alice");
        assertTrue(ForumSubscriptionUtils.getPreferences(app()).getBoolean(ForumSubscriptionUtils.KEY_FORUM_LOGGED_IN, false));

        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
        // Each run logs bob in, finds the bind offer showing and presses one of its three buttons;
        // every button still finishes the activity with bob.
        for (int button : buttons) {
            login(open(status), "bob", "bob123");
            android.support.v7.app.AlertDialog offer = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(offer.isShowing());
            offer.getButton(button).performClick();
            settle();
            finishedWithStatus(controller.get(), "bob");
        }
        // The presses also started the bind screen for bob's email and name and set
        // has_disabled_bind_tid_function in the app preferences. With that flag set, a further
        // login shows no new dialog.
        Intent bind = shadowOf(app()).getNextStartedActivity();
        assertEquals(ObUploadAvatarActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("bob@example.com", bind.getStringExtra("bind_email"));
        assertEquals("bob", bind.getStringExtra("bind_username"));
        assertTrue(ForumSubscriptionUtils.getAppPreferences(app()).getBoolean("has_disabled_bind_tid_function", false));
        Dialog last = ShadowDialog.getLatestDialog();
        login(open(status), "bob", "bob123");
        assertSame(last, ShadowDialog.getLatestDialog());
        finishedWithStatus(controller.get(), "bob");
    }

    @Test
    public void resumeNoticesSignInAndStateSurvivesRecreation() {
        useOtherBuild();
        ForumJoinFragment join = open(launchApp().forumStatus);
        signIn("alice@example.com", "tidpass");
        // Resuming rereads the ID session, so the button now offers to connect as alice.
        controller.pause().resume();
        settle();
        assertEquals("Connect using alice", text(join.getView(), R.id.forum_join_btn));
        ((EditText) join.getView().findViewById(R.id.forum_login_username_et)).setText("someone");

        // Recreation keeps the forum status, the prefetched account and the typed username, and
        // the rebuilt screen still offers alice.
        controller.recreate();
        settle();
        join = (ForumJoinFragment) shown(controller.get());
        assertEquals("Asuult Forum", join.forumStatus.tapatalkForum.getName());
        assertTrue(join.accountInfo.hasUser);
        assertEquals("someone", join.savedUsername);
        assertEquals("Connect using alice", text(join.getView(), R.id.forum_join_btn));
    }
}
