/*
 * Runs a forum login and picks the join screen, talking to the forum through ForumRequestSender
 * with a method name and a positional argument list. login builds either the native arguments or
 * the ID sign_in arguments. On a true result it copies the reply's account fields into the
 * ForumStatus, caches it and reports through LoginCallback. loadLoginFragment may first run
 * AccountInfoFetcher with the ID session's email, so the join screen opens with prefetched info.
 * finishLogin is the shared last step after any successful login.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkIdSession;
import com.syledor.tapatalkpro.cache.ForumStatusCache;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch.AccountInfoFetcher;
import com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch.AccountInfoListener;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.CommonUtils;
import com.syledor.tapatalkpro.util.ForumRequestSender;

import java.util.ArrayList;
import java.util.Map;

/**
 * Logs in to a forum, natively or through the ID account, and builds the login screen.
 */
public class AccountLoginHelper {
    /**
     * Set from getApplicationContext in getInstance, so it never refers to the calling activity.
     */
    private final Context context;

    private AccountLoginHelper(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new helper; nothing is shared between instances.
     */
    public static AccountLoginHelper getInstance(Context context) {
        return new AccountLoginHelper(context.getApplicationContext());
    }

    /**
     * A native login sends the forum's user name and clear password; an ID login sends sign_in
     * with the session's token, the challenge and email, the forum user name and isRegister. On
     * success the status carries the account and is cached; on failure the callback gets the
     * server's message and code ("" when it gave none).
     */
    public void login(final ForumStatus status, LoginParams params, final LoginCallback callback) {
        // The server reads these arguments by position, so their order matters as much as their
        // values.
        ArrayList<Object> args = new ArrayList<>();
        String method = "login";
        if (params.isTidLogin) {
            // Session values are read at call time, so a sign-in made after the screen opened is
            // used.
            TapatalkIdSession session = TapatalkIdSession.getInstance(context);
            method = "sign_in";
            args.add(session.getToken());
            args.add(CommonUtils.hash(status.getForumId() + "|" + session.getUserId() + "|" + session.getEmail()));
            args.add(session.getEmail().getBytes());
            // Email and user name go as platform-default bytes, the token as a string and
            // isRegister as a boolean; a null user name becomes empty bytes through toText.
            args.add(CommonUtils.toText(params.userName).getBytes());
            args.add(params.isRegister);
        } else {
            args.add(status.tapatalkForum.getUserName().getBytes());
            args.add(status.tapatalkForum.getUnEncodePassword().getBytes());
        }
        ForumRequestSender.send(status.tapatalkForum.getUrl(), method, args, new ForumRequestSender.ResponseListener() {
            @Override
            public void onResponse(EngineResponse response) {
                // The reply is read as a map from field name to value.
                Map<?, ?> map = (Map<?, ?>) response.getResponse();
                // Anything but Boolean.TRUE, including a missing result, counts as failure; both
                // outcomes pass false for is18Plus.
                if (!Boolean.TRUE.equals(map.get("result"))) {
                    callback.onLoginResult(false, status, CommonUtils.toText(map.get("result_text")),
                            CommonUtils.toText(map.get("status")), false);
                    return;
                }
                // Missing reply fields become "" through toText, so an absent name, email or
                // avatar overwrites the old value with empty text.
                status.tapatalkForum.setUserName(CommonUtils.toText(map.get("login_name")));
                status.tapatalkForum.setDisplayName(CommonUtils.toText(map.get("display_name")));
                status.setRegisterEmail(CommonUtils.toText(map.get("email")));
                status.setAvatarUrl(CommonUtils.toText(map.get("icon_url")));
                // Marked logged in before saving, so the cached copy is logged in too.
                status.setLoggedIn(true);
                ForumStatusCache.save(context, status);
                // Success reports empty message and type strings.
                callback.onLoginResult(true, status, "", "", false);
            }
        });
    }

    /**
     * With an ID session and no account info, the session's email is prefetched first and the
     * result handed to prefetchCallback; then the join screen is made and handed on.
     */
    public void loadLoginFragment(final ForumStatus status, final boolean isPush, PrefetchAccountInfo info,
                                  final PrefetchCallback prefetchCallback, final LoginFragmentCallback fragmentCallback) {
        TapatalkIdSession session = TapatalkIdSession.getInstance(context);
        // Given info, or no signed-in ID session, skips the fetch and builds the screen at once,
        // without calling prefetchCallback.
        if (info != null || !session.isLoggedIn()) {
            fragmentCallback.onFragmentCreated(ForumJoinFragment.newInstance(status, info, isPush));
            return;
        }
        // The fragment is handed on only from inside the listener, always after prefetchCallback,
        // on both outcomes.
        new AccountInfoFetcher(status, context).fetch(session.getEmail(), new AccountInfoListener() {
            @Override
            public void onSuccess(PrefetchAccountInfo prefetchAccountInfo) {
                prefetchCallback.onPrefetched(prefetchAccountInfo);
                fragmentCallback.onFragmentCreated(ForumJoinFragment.newInstance(status, prefetchAccountInfo, isPush));
            }

            @Override
            public void onFailure(String message) {
                // The failure message is dropped; prefetchCallback gets null and the screen opens
                // without info.
                prefetchCallback.onPrefetched(null);
                fragmentCallback.onFragmentCreated(ForumJoinFragment.newInstance(status, null, isPush));
            }
        });
    }

    /**
     * How a successful login ends: the sliding menu drops its login screens and reloads the
     * forum; ForumLoginActivity caches the status and returns it.
     */
    public static void finishLogin(Activity activity, ForumStatus forumStatus) {
        // The two checks are independent; an activity of neither type is left untouched.
        if (activity instanceof SlidingMenuActivity) {
            ((SlidingMenuActivity) activity).clearLoginFragments();
            ((SlidingMenuActivity) activity).refreshMenu();
            ((SlidingMenuActivity) activity).reloadForum();
        }
        if (activity instanceof ForumLoginActivity) {
            ForumStatusCache.save(activity, forumStatus);
            // The status goes back in the launching intent's "forumStatus" extra, reusing the
            // activity's own intent as the result.
            activity.getIntent().putExtra("forumStatus", forumStatus);
            activity.setResult(Activity.RESULT_OK, activity.getIntent());
            activity.finish();
        }
    }
}
