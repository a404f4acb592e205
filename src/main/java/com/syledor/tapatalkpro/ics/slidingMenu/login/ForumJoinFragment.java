/*
 * Drives the screen where a user connects an account to one forum, by two routes. The first is a
 * join button that acts on the shared ID session (TapatalkIdSession) and on prefetched account
 * data. The second is a plain username and password form, with dialogs for account creation and a
 * two-step password reset. newInstance seeds forumStatus and accountInfo, onActivityCreated
 * derives hostUrl, hasUser, savedUsername and requestSender, and onResume calls bindViews, which
 * sets texts and attaches every click, text and focus listener. Requests sent through
 * requestSender come back in onResponse. A successful login ends in one of two ways: a
 * SlidingMenuActivity host drops its login fragments and reloads the forum, and a
 * ForumLoginActivity host returns the ForumStatus with RESULT_OK and finishes. Layout and text
 * choices throughout branch on CommonUtils.isByoApp.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syledor.account.EmailConfirmation;
import com.syledor.tapatalkpro.action.account.ActionListener;
import com.syledor.tapatalkpro.action.account.TapatalkActionRunner;
import com.syledor.tapatalkpro.action.bind.TidBinder;
import com.syledor.tapatalkpro.action.bind.TidBindListener;
import com.syledor.tapatalkpro.activity.forum.ForumProgressHost;
import com.syledor.tapatalkpro.adapter.AdapterHost;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkIdSession;
import com.syledor.tapatalkpro.cache.ForumStatusCache;
import com.syledor.tapatalkpro.forum.sso.SsoStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuHelper;
import com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch.AccountInfoFetcher;
import com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch.AccountInfoListener;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.tapatalklogin.TapatalkLoginFragment;
import com.syledor.tapatalkpro.ui.fragment.BaseFragment;
import com.syledor.tapatalkpro.util.AppConstants;
import com.syledor.tapatalkpro.util.CommonUtils;
import com.syledor.tapatalkpro.util.ForumRequestSender;
import com.syledor.tapatalkpro.util.ForumSubscriptionUtils;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tools.ActionBarAware;
import com.syledor.tools.actionbar.SpinnerSupportActivity;
import com.syledor.tools.loader.ForumLoader;
import com.tapatalk.forumasuultservercom.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Built with this fragment as its receiver, requestSender hands server replies to the overridden
 * onResponse below. Most of the other interface members answer with fixed values, since the screen
 * shows no list.
 */
public final class ForumJoinFragment extends BaseFragment implements AdapterHost, ActionBarAware{

    /**
     * Taken from forumStatus.tapatalkForum in onActivityCreated and shown as the text of
     * sendPasswordTip in bindViews.
     */
    private String hostUrl;
    /**
     * Read only to prefill the username field of the forgot-password dialog.
     */
    private String resetUsername;
    private View contentContainer;
    private View tidBindArea;
    private TextView headerText;
    /**
     * A support-library dialog, unlike the others here. It is created on the first bind offer
     * after a native login and reused afterwards. It is shown only when it is not already on
     * screen.
     */
    android.support.v7.app.AlertDialog tidBindDialog = null;
    private TextView forgetPasswordText;
    private TextView sendPasswordTip;
    TextView loginHeaderText;
    private TextView createAccountText;
    /**
     * Created once inside the onResume account-action callback and reused on later resumes, so
     * repeated resumes never stack two copies.
     */
    AlertDialog confirmEmailDialog;
    private View buttonLayout;
    /**
     * Fallback username for the form and for the forgot-password screen. onActivityCreated fills
     * it in priority order: restored state, then forumStatus.getUser(), then accountInfo.userName.
     * The text watcher updates it while typing, and it survives recreation through
     * onSaveInstanceState.
     */
    String savedUsername = "";
    /**
     * Mirrors accountInfo.hasUser and is false whenever accountInfo is null. It is recomputed in
     * onActivityCreated and again after an onResume prefetch, and it selects the join button's
     * text and handler.
     */
    boolean hasUser = false;
    /**
     * Snapshot of whether the ID session was logged in. onResume compares it with the live session
     * to spot a login made while this screen was away, then sets it true so the prefetch runs
     * once.
     */
    boolean isTidLogin = false;
    TextView joinButton;
    Button loginButton;
    EditText usernameEdit;
    EditText passwordEdit;
    /**
     * The single error dialog for failed join logins. A new one is built only when none exists or
     * the previous one has been dismissed.
     */
    AlertDialog errorDialog;
    /**
     * Forwarded into every LoginParams this fragment builds and kept across recreation.
     */
    boolean needForceRead = true;
    ForumStatus forumStatus;
    /**
     * Prefetched account data for this forum, or null when nothing was fetched. It is stored
     * through putSerializable, so it must stay Serializable.
     */
    PrefetchAccountInfo accountInfo;
    ForumRequestSender requestSender;
    ScrollView scrollView;
    /**
     * Cached host activity. Callbacks that can run late re-read getActivity() when it is still
     * null.
     */
    ActionBarActivity activity;

    /**
     * State goes straight into fields, not into an arguments Bundle. That is why
     * onSaveInstanceState must write them out for the fragment to survive recreation.
     */
    public static ForumJoinFragment newInstance(ForumStatus status, PrefetchAccountInfo accountInfo, boolean isPush) {
        ForumJoinFragment fragment = new ForumJoinFragment();
        fragment.forumStatus = status;
        fragment.accountInfo = accountInfo;
        fragment.needForceRead = true;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (ActionBarActivity) getActivity();
        View view = inflater.inflate(R.layout.forum_join_layout, container, false);
        contentContainer = view.findViewById(R.id.forum_join_container);
        headerText = (TextView) view.findViewById(R.id.forum_join_header_tv);
        joinButton = (TextView) view.findViewById(R.id.forum_join_btn);
        buttonLayout = view.findViewById(R.id.btn_layout);
        tidBindArea = view.findViewById(R.id.forum_join_tid_bind_area);
        loginButton = (Button) view.findViewById(R.id.forum_login_btn);
        passwordEdit = (EditText) view.findViewById(R.id.forum_login_password_et);
        usernameEdit = (EditText) view.findViewById(R.id.forum_login_username_et);
        sendPasswordTip = (TextView) view.findViewById(R.id.forum_login_send_password_tip_tv);
        loginHeaderText = (TextView) view.findViewById(R.id.forum_login_header_tv);
        createAccountText = (TextView) view.findViewById(R.id.forum_login_create_account_tv);
        // In this layout the field labels replace the hints, the forgot-password link moves to the
        // bottom view, and the ID bind area is removed.
        if(CommonUtils.isByoApp(activity)){
            forgetPasswordText = (TextView)view.findViewById(R.id.forum_login_forget_password_tv_bottom);
            view.findViewById(R.id.forum_login_forget_password_tv).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.forum_login_username_name_tv).setVisibility(View.VISIBLE);
            view.findViewById(R.id.forum_login_password_name_tv).setVisibility(View.VISIBLE);
            tidBindArea.setVisibility(View.GONE);
            usernameEdit.setHint(null);
            passwordEdit.setHint(null);
            loginHeaderText.setText(R.string.byo_forum_login_header_text);
        }else{
            forgetPasswordText = (TextView)view.findViewById(R.id.forum_login_forget_password_tv);
            view.findViewById(R.id.forum_login_forget_password_tv_bottom).setVisibility(View.GONE);
            createAccountText.setVisibility(View.GONE);
        }
        // Whichever of the two forgot-password views was chosen is forced visible. The other stays
        // hidden or gone.
        forgetPasswordText.setVisibility(View.VISIBLE);
        scrollView = (ScrollView) view;
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("status", forumStatus);
        outState.putSerializable("accountInfo", accountInfo);
        outState.putBoolean("needForceRead", needForceRead);
        outState.putString("user", savedUsername);
        outState.putBoolean("isTidLogin", isTidLogin);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated can run before the field is set when onCreateView took its activity
        // from a different call path.
        if(activity == null){
            activity = (ActionBarActivity)getActivity();
        }
        // A fresh start takes the live login state as the snapshot. A restore keeps the snapshot
        // from before recreation, so a login made in between is still detected by onResume.
        if (savedInstanceState == null) {
            isTidLogin = TapatalkIdSession.getInstance(activity).isLoggedIn();
        } else {
            forumStatus = (ForumStatus) savedInstanceState.getSerializable("status");
            accountInfo = (PrefetchAccountInfo) savedInstanceState.getSerializable("accountInfo");
            needForceRead = savedInstanceState.getBoolean("needForceRead");
            savedUsername  = savedInstanceState.getString("user");
            isTidLogin = savedInstanceState.getBoolean("isTidLogin");
        }
        // Both forumStatus and its tapatalkForum must be non-null here. They come either from
        // newInstance or from the restored "status" entry.
        hostUrl = forumStatus.tapatalkForum.getHostUrl();
        hasUser = accountInfo != null && accountInfo.hasUser;
        // Example: a restored savedUsername of "" with forumStatus.getUser() returning "bob"
        // yields "bob". accountInfo.userName is consulted only when both of those are empty and
        // hasUser is true.
        if(CommonUtils.isEmpty(savedUsername) && !CommonUtils.isEmpty(forumStatus.getUser())){
            savedUsername = forumStatus.getUser();
        }

        if(CommonUtils.isEmpty(savedUsername) && hasUser){
            savedUsername = accountInfo.userName;
        }
        // Built after forumStatus is final for this instance, because the sender holds that
        // ForumStatus for every later register and password request.
        requestSender = new ForumRequestSender(this, forumStatus, activity);
        configureActionBar();
        if (TapatalkIdSession.getInstance(activity).isLoggedIn() && TapatalkIdSession.getInstance(activity).isConfirmed()
                && (forumStatus.isSsoSign() || forumStatus.isSsoLogin())
                && (forumStatus.isSsoSign() || hasUser)
                && forumStatus.tapatalkForum.getSsoStatus() != SsoStatus.ErrorStatus.ISSUE_SSO
                && forumStatus.tapatalkForum.getSsoStatus() != SsoStatus.ErrorStatus.FORUM_AUTHENTICATION_REQUIRED) {
            // no SSO login is started from this screen
        }
        // Runs on every activity creation, restores included.
        ForumLoader.load(activity, forumStatus.tapatalkForum, AppConstants.JOIN_FORUM_SOURCE);
    }

    /**
     * Runs from onResume, after an onResume prefetch, and after each successful account action, so
     * it must tolerate repeated calls. Texts are rewritten and click and focus listeners are
     * replaced on every run.
     */
    void bindViews() {
        String joinButtonString;
        String headerString;
        boolean isNeedJoinThisForum;
        // Join button state, checked in order. No session gives the no-ID header and a sign-up
        // button. An unconfirmed session gives a confirm-email button. A confirmed session with an
        // account and SSO login or sign gives the login header. A confirmed session with no
        // account and SSO sign gives the sign-up header. Anything else shows "not available" and
        // disables the button.
        if (!CommonUtils.isByoApp(activity)) {
            boolean isSsoLogin = forumStatus.isSsoLogin() || forumStatus.isSsoSign();
            // The "connect using" text is built first, and the first two branches below overwrite
            // it. Example: an empty accountInfo.userName falls back to the session display name,
            // giving the connect_using string, a space, then that name.
            if (hasUser) {
                joinButtonString = accountInfo.userName;
                if (CommonUtils.isEmpty(joinButtonString)) {
                    joinButtonString = TapatalkIdSession.getInstance(activity).getDisplayName();
                }

                joinButtonString = getString(R.string.connect_using) + " " + joinButtonString;
            } else {
                joinButtonString = getString(R.string.forum_join_btn_text);
            }
            if (!TapatalkIdSession.getInstance(activity).isLoggedIn()) {
                headerString = getString(R.string.forum_join_header_text_for_no_tid);
                joinButtonString = getString(R.string.ob_signup_header_text2);
                isNeedJoinThisForum = true;
            } else if (!TapatalkIdSession.getInstance(activity).isConfirmed()) {
                headerString = hasUser ? getString(R.string.forum_join_header_text_for_unconfirm_login) :
                        getString(R.string.forum_join_header_text_for_unconfirm_signup);
                joinButtonString = getString(R.string.confirm_tapatalk_email);
                isNeedJoinThisForum = true;
            } else if (hasUser && isSsoLogin) {
                headerString = getString(R.string.forum_join_header_text_for_login);
                isNeedJoinThisForum = true;
            } else if (!hasUser && forumStatus.isSsoSign()) {
                headerString = getString(R.string.forum_join_header_text_for_signup);
                isNeedJoinThisForum = true;
            } else {
                headerString = getString(R.string.tapatalk_sign_up_not_available);
                isNeedJoinThisForum = false;
            }
            joinButton.setText(joinButtonString);
            headerText.setText(headerString);
            // When joining is not offered, the layout is disabled and no new listener is attached.
            buttonLayout.setEnabled(isNeedJoinThisForum);
            if (isNeedJoinThisForum) {
                // The click handler re-reads the session at click time, not at bind time, because
                // login or confirmation can change between the two. The forum is marked as joined
                // before any branch runs, whatever the outcome.
                buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ForumSubscriptionUtils.setForumJoined(activity, true, forumStatus.getForumId());
                        TapatalkIdSession session = TapatalkIdSession.getInstance(activity);
                        final String tidUserName = session.getUsername();
                        if (!session.isLoggedIn()) {
                            CommonUtils.startTapatalkLogin(activity, true, "data_from_upload_attch");
                        } else if (!session.isConfirmed()) {
                            EmailConfirmation.start(activity, null);
                        } else {
                            // With an existing account, login goes through the ID session with no
                            // password. With custom register fields and no account, the custom
                            // register screen opens. Every other case, including a null
                            // accountInfo, falls through to openRegisterFragment with the
                            // session's username.
                            if (accountInfo != null) {
                                if (accountInfo.hasUser) {
                                    final String userName = accountInfo.userName;
                                    if (TapatalkIdSession.getInstance(activity).isLoggedIn()) {
                                        // The cached forum data is cleared, and the account name
                                        // is stored on tapatalkForum, before login starts, so the
                                        // login runs against fresh state for that name.
                                        forumStatus.clearForumCache(activity);
                                        ((ForumProgressHost) activity).showProgress();
                                        forumStatus.tapatalkForum.setUserName(userName);
                                        // isTidLogin with a null password asks AccountLoginHelper
                                        // to authenticate through the ID session rather than with
                                        // forum credentials.
                                        LoginParams loginParams = new LoginParams();
                                        loginParams.userName = userName;
                                        loginParams.password = null;
                                        loginParams.isTidLogin = true;
                                        loginParams.isRegister = false;
                                        loginParams.isAutoLogin = true;
                                        loginParams.needForceRead = needForceRead;
                                        AccountLoginHelper.getInstance(activity).login(forumStatus, loginParams, new LoginCallback() {
                                            @Override
                                            public void onLoginResult(boolean isSuccess, ForumStatus status, String errorMessage, String errorType, boolean is18Plus) {
                                                // On failure the progress is hidden first. The
                                                // string errorType then picks the dialog, and any
                                                // unmatched value falls to a toast.
                                                if (!isSuccess) {
                                                    ((ForumProgressHost) activity).hideProgress();
                                                    // Code "1" shows the error, and an empty message
                                                    // defaults to joinforum_default_signinerrortext
                                                    // formatted with the account name. Positive opens
                                                    // the forgot-password dialog, and negative opens
                                                    // registration with the session username.
                                                    if (errorType.equals("1")) {
                                                        if (CommonUtils.isEmpty(errorMessage)) {
                                                            errorMessage = String.format(getString(R.string.joinforum_default_signinerrortext), userName);
                                                        }
                                                        // This check keeps at most one error dialog on
                                                        // screen when several failures arrive.
                                                        if (errorDialog == null || !errorDialog.isShowing()) {
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                                            final View view = View.inflate(activity, R.layout.joindialogfornoedit, null);


                                                            TextView titletext = (TextView) view.findViewById(R.id.titletext);
                                                            TextView msgtext = (TextView) view.findViewById(R.id.msgtext);
                                                            titletext.setText(activity.getString(R.string.loginforum_error_dialog_title));
                                                            msgtext.setText(errorMessage);
                                                            builder.setView(view);
                                                            builder.setPositiveButton(activity.getString(R.string.loginforum_error_dialog_postive_button),
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(
                                                                                DialogInterface dialog,
                                                                                int which) {
                                                                            showForgetPasswordDialog();
                                                                        }
                                                                    });
                                                            builder.setNegativeButton(activity.getString(R.string.loginerrordialog_no),
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(
                                                                                DialogInterface dialog,
                                                                                int which) {
                                                                            openRegisterFragment(TapatalkIdSession.getInstance(activity).getUsername());
                                                                        }
                                                                    });
                                                            errorDialog = builder.create();
                                                            errorDialog.show();
                                                        }
                                                    } else if (errorType.equals("2")) {
                                                        if (errorDialog == null || !errorDialog.isShowing()) {
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                                            final View view = View.inflate(activity, R.layout.joindialogfornoedit, null);
                                                            TextView titletext = (TextView) view.findViewById(R.id.titletext);
                                                            TextView msgtext = (TextView) view.findViewById(R.id.msgtext);
                                                            titletext.setText(activity.getResources().getString(R.string.loginforum_noexist_account));
                                                            msgtext.setText(activity.getResources().getString(R.string.loginforum_create_question));
                                                            builder.setView(view);
                                                            builder.setPositiveButton(activity.getString(R.string.loginerrordialog_yes),
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(
                                                                                DialogInterface dialog,
                                                                                int which) {
                                                                            if (forumStatus.isRegister()) {
                                                                                showCreateAccountDialog("",
                                                                                        "", "");
                                                                            }
                                                                        }
                                                                    });
                                                            builder.setNegativeButton(activity.getString(R.string.loginerrordialog_no),
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(
                                                                                DialogInterface dialog,
                                                                                int which) {

                                                                        }
                                                                    });
                                                            errorDialog = builder.create();
                                                            errorDialog.show();
                                                        }
                                                    } else if (errorType.equals("3")) {
                                                        if (errorDialog == null || !errorDialog.isShowing()) {
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                                            final View view = View.inflate(activity, R.layout.joindialogfornoedit, null);

                                                            TextView titletext = (TextView) view.findViewById(R.id.titletext);
                                                            TextView msgtext = (TextView) view.findViewById(R.id.msgtext);
                                                            titletext.setText(activity.getString(R.string.loginforum_error_dialog_title));
                                                            msgtext.setText(getString(R.string.email_not_matched));
                                                            builder.setView(view);
                                                            builder.setNegativeButton(activity.getString(R.string.loginerrordialog_yes),
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(
                                                                                DialogInterface dialog,
                                                                                int which) {

                                                                        }
                                                                    });
                                                            errorDialog = builder.create();
                                                            errorDialog.show();
                                                        }

                                                    } else {
                                                        if (CommonUtils.isEmpty(errorMessage)) {
                                                            errorMessage = getString(R.string.sso_error_defalut);
                                                        }
                                                        CommonUtils.showToast(activity, errorMessage);
                                                    }
                                                } else {
                                                    // Success hands all further navigation to
                                                    // AccountLoginHelper.finishLogin.
                                                    AccountLoginHelper.finishLogin(activity, forumStatus);
                                                }
                                            }
                                        });
                                    }
                                    // This return keeps the existing-account path from falling
                                    // through to openRegisterFragment.
                                    return;
                                } else if (accountInfo.customFields != null && accountInfo.customFields.size() > 0) {
                                    // Built with false as its last argument, while the
                                    // create-account link path in openCustomFieldsFragment passes
                                    // true.
                                    CustomRegisterFragment customRegisterFragment =
                                            CustomRegisterFragment.newInstance(accountInfo.customFields, forumStatus, false);
                                    if (activity instanceof SlidingMenuActivity) {
                                        ((SlidingMenuActivity) activity).showFragment(customRegisterFragment, "login_fragment_stack_tag");
                                    }
                                    if (activity instanceof ForumLoginActivity) {
                                        ((ForumLoginActivity) activity).showFragment(customRegisterFragment);
                                    }
                                    return;
                                }
                            }
                            // Reached when accountInfo is null, or when it has neither an account
                            // nor custom fields.
                            openRegisterFragment(tidUserName);
                        }
                    }
                });
            }
            // Posted to the message queue so it runs after layout, when getLineCount reflects the
            // wrapped text. Example: margins of 32 left and right become 16 each once the label
            // wraps onto a second line.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (joinButton.getLineCount() > 1) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)joinButton.getLayoutParams();
                        layoutParams.setMargins(layoutParams.leftMargin/2, layoutParams.topMargin, layoutParams.rightMargin/2, layoutParams.bottomMargin);
                        joinButton.setLayoutParams(layoutParams);
                    }
                }
            });
        }
        // Under isByoApp the create-account link appears only for forums where isSsoRegister is
        // true.
        if(CommonUtils.isByoApp(activity)){
            if(forumStatus.isSsoRegister()){
                createAccountText.setVisibility(View.VISIBLE);
            }
        }
        CommonUtils.applyButtonTheme(loginButton, ThemeUtils.getButtonTheme(activity));
        sendPasswordTip.setText(hostUrl);
        forgetPasswordText.setText(CommonUtils.getUnderlinedText(getString(R.string.forget_password),
                getResources().getColor(R.color.onboarding_forgot_pwd)));
        // Prefills only an empty field, so re-running bindViews on resume never overwrites what
        // the user typed.
        if (!CommonUtils.isEmpty(savedUsername) && usernameEdit.getText().toString().length() == 0) {
            usernameEdit.setText(savedUsername);
        }
        // Hands the trimmed typed name to ForumLoginFragment, or savedUsername when the field is
        // blank, pushed onto whichever host activity type is present.
        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = usernameEdit.getText().toString().trim();
                if(CommonUtils.isEmpty(username)){
                    username = savedUsername;
                }
                ForumLoginFragment fragment = ForumLoginFragment.newInstance(forumStatus, username);
                if(activity instanceof SlidingMenuActivity){
                    ((SlidingMenuActivity)activity).showFragment(fragment, "login_fragment_stack_tag");
                }else if(activity instanceof ForumLoginActivity){
                    ((ForumLoginActivity)activity).showFragment(fragment);
                }
            }
        });
        // The native login path. Both values are trimmed before checking, while the enable rule
        // below uses the untrimmed length. So a username of three spaces enables the button but
        // ends in the empty-field toast.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForumSubscriptionUtils.setForumJoined(activity, true, forumStatus.getForumId());
                final String username = usernameEdit.getText().toString().trim();
                final String password = passwordEdit.getText().toString().trim();

                if(!CommonUtils.isEmpty(username) && !CommonUtils.isEmpty(password)){
                    // The credentials go onto forumStatus.tapatalkForum, and the forum cache is
                    // cleared, before login. The password is stored only there and never goes into
                    // the LoginParams below.
                    forumStatus.tapatalkForum.setUserName(username);
                    forumStatus.tapatalkForum.setUnEncodePassword(password);
                    forumStatus.clearForumCache(activity);
                    ((ForumProgressHost)activity).showProgress();
                    CommonUtils.hideSoftKeyboard(activity, loginButton);
                    LoginParams lp = new LoginParams();
                    lp.userName = username;
                    lp.isTidLogin = false;
                    lp.needForceRead = needForceRead;
                    lp.isNativeLogin = true;
                    AccountLoginHelper.getInstance(activity).login(forumStatus, lp, new LoginCallback() {
                        @Override
                        public void onLoginResult(boolean isSuccess, final ForumStatus status, String errorMessage, String errorType, boolean is18Plus) {
                            // A failed native login only hides the progress and shows a toast,
                            // using forum_login_failed when the message is empty.
                            if (!isSuccess){
                                ((ForumProgressHost)activity).hideProgress();
                                String loginErrorText = CommonUtils.isEmpty(errorMessage)
                                        ? activity.getString(R.string.forum_login_failed) : errorMessage;
                                CommonUtils.showToast(activity, loginErrorText);
                            }else{
                                // Set when a binding check is started. Finishing then waits for
                                // that check's callback, and otherwise it happens immediately
                                // below.
                                boolean showBindTidDialog = false;
                                if(!CommonUtils.isByoApp(activity)){
                                    // Outside isByoApp, a successful native login records
                                    // KEY_FORUM_LOGGED_IN in the subscription preferences.
                                    SharedPreferences.Editor e = ForumSubscriptionUtils.getPreferences(activity).edit();
                                    e.putBoolean(ForumSubscriptionUtils.KEY_FORUM_LOGGED_IN, true);
                                    e.apply();

                                    final String email = status.getRegisterEmail();
                                    // A bind offer needs three things: a register email on the
                                    // returned status, a session that canBindAccount, and no
                                    // earlier opt-out stored under has_disabled_bind_tid_function.
                                    if(!CommonUtils.isEmpty(email)
                                            && TapatalkIdSession.getInstance(activity).canBindAccount()
                                            && !ForumSubscriptionUtils.getAppPreferences(activity).getBoolean("has_disabled_bind_tid_function",
                                            false)){
                                        TidBinder binder = new TidBinder(activity);
                                        final String forumUserName = status.tapatalkForum.getUserNameOrDisplayName();
                                        binder.checkBinding(email, forumUserName, new TidBindListener() {
                                            @Override
                                            public void onResult(boolean alreadyBound, boolean hasTidName, String result, String tidUserName) {
                                                // An account that is already bound skips the dialog
                                                // and finishes exactly like the no-offer path.
                                                if(alreadyBound){
                                                    if (activity instanceof SlidingMenuActivity) {
                                                        ((SlidingMenuActivity) activity).clearLoginFragments();
                                                        ((SlidingMenuActivity) activity).refreshMenu();
                                                        ((SlidingMenuActivity) activity).reloadForum();
                                                    }
                                                    if (activity instanceof ForumLoginActivity) {
                                                        ForumStatusCache.save(activity, forumStatus);
                                                        activity.getIntent().putExtra("forumStatus", forumStatus);
                                                        activity.setResult(Activity.RESULT_OK, activity.getIntent());
                                                        activity.finish();
                                                    }

                                                } else{
                                                    // The bind name is the ID name when the check
                                                    // reports one, otherwise the forum's user or display
                                                    // name.
                                                    final String finalBindName = hasTidName ? tidUserName : forumUserName;
                                                    final String bindAvatarUrl = status.getAvatarUrl();
                                                    if (tidBindDialog == null) {
                                                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
                                                        builder.setMessage(getString(R.string.bind_tid_dialog_text, email));
                                                        // Yes opens ObUploadAvatarActivity with the bind
                                                        // extras and then finishes this login flow in the
                                                        // same step.
                                                        builder.setPositiveButton(R.string.yes,
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        Intent intent = new Intent(activity, ObUploadAvatarActivity.class);
                                                                        intent.putExtra("is_bind_tid", true);
                                                                        intent.putExtra("bind_email", email);
                                                                        intent.putExtra("bind_username", finalBindName);
                                                                        intent.putExtra("bind_avatar_url", bindAvatarUrl);
                                                                        activity.startActivity(intent);
                                                                        if (activity instanceof SlidingMenuActivity) {
                                                                            ((SlidingMenuActivity) activity).clearLoginFragments();
                                                                            ((SlidingMenuActivity) activity).refreshMenu();
                                                                            ((SlidingMenuActivity) activity).reloadForum();
                                                                        }
                                                                        if (activity instanceof ForumLoginActivity) {
                                                                            ForumStatusCache.save(activity, forumStatus);
                                                                            activity.getIntent().putExtra("forumStatus", forumStatus);
                                                                            activity.setResult(Activity.RESULT_OK, activity.getIntent());
                                                                            activity.finish();
                                                                        }
                                                                    }

                                                                });
                                                        // Don't-ask-again finishes the flow and then stores
                                                        // the opt-out flag, which the condition above reads
                                                        // on every later login.
                                                        builder.setNegativeButton(R.string.donnot_ask_me_again,
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        if (activity instanceof SlidingMenuActivity) {
                                                                            ((SlidingMenuActivity) activity).clearLoginFragments();
                                                                            ((SlidingMenuActivity) activity).refreshMenu();
                                                                            ((SlidingMenuActivity) activity).reloadForum();
                                                                        }
                                                                        if (activity instanceof ForumLoginActivity) {
                                                                            ForumStatusCache.save(activity, forumStatus);
                                                                            activity.getIntent().putExtra("forumStatus", forumStatus);
                                                                            activity.setResult(Activity.RESULT_OK, activity.getIntent());
                                                                            activity.finish();
                                                                        }
                                                                        ForumSubscriptionUtils.getAppPreferences(activity).edit().putBoolean("has_disabled_bind_tid_function", true).apply();
                                                                    }
                                                                });

                                                        // Later only finishes the flow and stores nothing,
                                                        // so the offer comes back on the next native login.
                                                        builder.setNeutralButton(R.string.later,
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        if (activity instanceof SlidingMenuActivity) {
                                                                            ((SlidingMenuActivity) activity).clearLoginFragments();
                                                                            ((SlidingMenuActivity) activity).refreshMenu();
                                                                            ((SlidingMenuActivity) activity).reloadForum();
                                                                        }
                                                                        if (activity instanceof ForumLoginActivity) {
                                                                            ForumStatusCache.save(activity, forumStatus);
                                                                            activity.getIntent().putExtra("forumStatus", forumStatus);
                                                                            activity.setResult(Activity.RESULT_OK, activity.getIntent());
                                                                            activity.finish();
                                                                        }
                                                                    }
                                                                });
                                                        tidBindDialog = builder.create();
                                                    }
                                                    if (!tidBindDialog.isShowing()) {
                                                        tidBindDialog.show();
                                                    }
                                                }
                                            }
                                        });
                                        showBindTidDialog = true;
                                    }
                                }
                                // Finish sequence. SlidingMenuActivity clears its login fragments,
                                // refreshes the menu and reloads the forum. ForumLoginActivity
                                // caches forumStatus, puts it in its own intent as the result and
                                // finishes. The same sequence is repeated in each bind-dialog
                                // button.
                                if(!showBindTidDialog) {
                                    if (activity instanceof SlidingMenuActivity) {
                                        ((SlidingMenuActivity) activity).clearLoginFragments();
                                        ((SlidingMenuActivity) activity).refreshMenu();
                                        ((SlidingMenuActivity) activity).reloadForum();
                                    }
                                    if (activity instanceof ForumLoginActivity) {
                                        ForumStatusCache.save(activity, forumStatus);
                                        activity.getIntent().putExtra("forumStatus", forumStatus);
                                        activity.setResult(Activity.RESULT_OK, activity.getIntent());
                                        activity.finish();
                                    }
                                }

                            }
                        }
                    });
                }else{
                    // Shown when either trimmed field is empty.
                    CommonUtils.showToast(activity, activity.getResources().getString(R.string.register_sgin_empty));
                }
            }
        });
        // The button is enabled exactly when both fields have at least one character.
        loginButton.setEnabled(usernameEdit.getText().toString().length() > 0 && passwordEdit.getText().toString().length() > 0);
        // savedUsername changes only while the field holds text. Example: typing "bob" and then
        // deleting it leaves savedUsername at "b", the last non-empty value. The same watcher on
        // both fields re-evaluates the button enable rule.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(usernameEdit.getText().toString().length() > 0){
                    savedUsername = usernameEdit.getText().toString();
                }
                loginButton.setEnabled(usernameEdit.getText().toString().length() > 0 && passwordEdit.getText().toString().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        usernameEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
        // Shared by both fields. Gaining focus scrolls the ScrollView so the login header reaches
        // its top, 200 ms later.
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, loginHeaderText.getTop());
                        }
                    }, 200);
                }
            }
        };
        usernameEdit.setOnFocusChangeListener(focusChangeListener);
        passwordEdit.setOnFocusChangeListener(focusChangeListener);


        // The link text is the create-account title plus a question mark, wrapped in HTML
        // underline and font tags. The font color is the color resource's int value written into
        // the string.
        String createAccountTitle = getString(R.string.joinforum_text_createaccountdial_title);
        CharSequence htmlString = Html.fromHtml("<u><font color='" + getResources().getColor(R.color.onboarding_forgot_pwd) + "'>" + createAccountTitle + '?'
                + "</font></u>");
        createAccountText.setText(htmlString);
        // Without prefetched data, a fetch runs first, keyed by a fixed literal rather than a
        // typed value, with progress shown. Success stores the result and opens the custom fields
        // screen, and failure shows the returned message.
        createAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(accountInfo == null){
                    ((ForumProgressHost)activity).showProgress();
                    fetchAccountInfo("abc@abc.abc", new AccountInfoCallback() {
                        @Override
                        public void onResult(PrefetchAccountInfo accountInfo, String message) {
                            ((ForumProgressHost)activity).hideProgress();
                            if(accountInfo != null){
                                ForumJoinFragment.this.accountInfo = accountInfo;
                                openCustomFieldsFragment(accountInfo.customFields);
                            }else{
                                CommonUtils.showToast(activity, message);
                            }
                        }
                    });
                }else{
                    openCustomFieldsFragment(accountInfo.customFields);
                }
            }
        });
    }

    /**
     * Works on getActivity() directly and returns quietly when there is no activity or no support
     * action bar. It is called from onActivityCreated, on being unhidden and from
     * refreshActionBar.
     */
    private void configureActionBar(){
        ActionBarActivity activity = (ActionBarActivity)getActivity();
        if(activity == null){
            return;
        }
        ActionBar actionBar = activity.getSupportActionBar();
        if(actionBar == null){
            return;
        }
        // Hosts that show a spinner in the bar have it turned off, so the plain title set below
        // can be seen.
        if(activity instanceof SpinnerSupportActivity){
            ((SpinnerSupportActivity)activity).disableSpinner();
        }

        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The title uses the onboarding login string under isByoApp and the forum join title
        // otherwise.
        if(CommonUtils.isByoApp(ForumJoinFragment.this.activity)){
            actionBar.setTitle(R.string.onboarding_login);
        }else{
            actionBar.setTitle(R.string.forum_join_title);
        }
        // Only SlidingMenuActivity hosts get back navigation from SlidingMenuHelper. Other hosts
        // rely on the up arrow enabled above.
        if(activity instanceof SlidingMenuActivity){
            SlidingMenuHelper.setupBackNavigation(activity);
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(activity == null) {
            activity = (ActionBarActivity) getActivity();
        }
        if(!hidden){
            configureActionBar();
        }else{
            CommonUtils.hideSoftKeyboard(activity, usernameEdit);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(activity == null) {
            activity = (ActionBarActivity) getActivity();
        }
        applyHorizontalPadding();
        bindViews();
        final TapatalkIdSession tidSession = TapatalkIdSession.getInstance(activity);
        boolean isTidConfirmed = tidSession.isConfirmed();
        // Nothing happens here once the Tapatalk ID was logged in at the snapshot and is
        // confirmed. Otherwise there are two cases. A login made since the snapshot triggers an
        // account prefetch with the session email. An unconfirmed account triggers a server-side
        // action refresh, after which a logged-in account is asked to confirm its email.
        if (!isTidLogin || !isTidConfirmed) {
            // The prefetch is keyed by the session email. Its result can be null, and then hasUser
            // becomes false and the views rebind without account data.
            if (!isTidLogin && tidSession.isLoggedIn()) {
                isTidLogin = true;
                fetchAccountInfo(tidSession.getEmail(), new AccountInfoCallback() {
                    @Override
                    public void onResult(PrefetchAccountInfo accountInfo, String message) {
                        ForumJoinFragment.this.accountInfo = accountInfo;
                        hasUser = ForumJoinFragment.this.accountInfo != null && ForumJoinFragment.this.accountInfo.hasUser;
                        bindViews();
                    }
                });
            }
            // The account action refreshes session state and rebinds the views before onDone. If
            // the session is still unconfirmed afterwards, a logged-in user is prompted.
            if (!isTidConfirmed) {
                runAccountAction(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        if (tidSession.isLoggedIn()) {
                            isTidLogin = true;
                            if (!tidSession.isConfirmed()) {
                                if(confirmEmailDialog == null){
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setMessage(R.string.joinforum_confirm_email_text);
                                    builder.setPositiveButton(R.string.continue_word,
                                            new DialogInterface.OnClickListener() {
                                                // Continue runs the account action again with no
                                                // callback, so success only rebinds the views and
                                                // the prompt is not shown a second time from this
                                                // path.
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    runAccountAction(null);
                                                }
                                            });

                                    builder.setNegativeButton(R.string.cancel,
                                            null);
                                    confirmEmailDialog = builder.create();
                                }
                                if(!confirmEmailDialog.isShowing()){
                                    confirmEmailDialog.show();
                                }
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * Resources are resolved for the new configuration, so the margin dimension may change, for
     * example between orientations.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyHorizontalPadding();
    }
    /**
     * Only the left and right padding take the activity_horizontal_margin dimension. The existing
     * top and bottom padding are kept.
     */
    private void applyHorizontalPadding(){
        int padding = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
        contentContainer.setPadding(padding, contentContainer.getPaddingTop(), padding, contentContainer.getPaddingBottom());
        contentContainer.invalidate();
    }
    /**
     * The Intent here only carries arguments into TapatalkLoginFragment.newInstance and is never
     * started. The extras mark the screen as a forum registration for the given name and forum.
     */
    private void openRegisterFragment(String username){
        Intent intent = new Intent();
        intent.putExtra("username", username);
        intent.putExtra("is_forum_register", true);
        intent.putExtra("forum_status",forumStatus);
        TapatalkLoginFragment fragment = TapatalkLoginFragment.newInstance(activity,intent);
        if(activity instanceof SlidingMenuActivity){
            ((SlidingMenuActivity)activity).showFragment(fragment, "login_fragment_stack_tag");
        }
        if(activity instanceof ForumLoginActivity){
            ((ForumLoginActivity)activity).showFragment(fragment);
        }
    }

    /**
     * Pushes CustomRegisterFragment, with true as its last argument, onto whichever of the two
     * host types is present. Any other host does nothing.
     */
    private void openCustomFieldsFragment(ArrayList<CustomRegisterField> fields){
        CustomRegisterFragment fragment = CustomRegisterFragment.newInstance(fields, forumStatus, true);
        if(activity instanceof SlidingMenuActivity){
            ((SlidingMenuActivity)activity).showFragment(fragment, "login_fragment_stack_tag");
        }else if(activity instanceof ForumLoginActivity){
            ((ForumLoginActivity)activity).showFragment(fragment);
        }
    }

    /**
     * Each argument prefills its field when non-empty. An empty email falls back to the
     * register_email value in the subscription preferences. Validation failures reopen a fresh
     * dialog holding the typed values, so the user never loses input.
     */
    private void showCreateAccountDialog(String username, String email, String pwd){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View view = View.inflate(activity,
                R.layout.createaccountdialog, null);

        final TextView titletext = (TextView) view.findViewById(R.id.titletext);
        final EditText usernameedit = (EditText) view.findViewById(R.id.usernameedit);
        final EditText passwordedit = (EditText) view.findViewById(R.id.passwordedit);
        final EditText emailedit = (EditText) view.findViewById(R.id.emailedit);
        // The box starts unchecked, so the password field keeps the input type from the layout
        // until the first toggle.
        final CheckBox showpassboxcb = (CheckBox) view.findViewById(R.id.showpassbox);
        titletext.setText(getString(R.string.joinforum_text_createaccountdial_title));
        if(!CommonUtils.isEmpty(email)) {
            emailedit.setText(email);
        } else{
            String emailAdress = ForumSubscriptionUtils.getPreferences(activity).getString("register_email", "");
            if (!CommonUtils.isEmpty(emailAdress)) {
                emailedit.setText(emailAdress);
            }
        }
        if(!CommonUtils.isEmpty(username)) {
            usernameedit.setText(username);
        }
        if(!CommonUtils.isEmpty(pwd)) {
            passwordedit.setText(pwd);
        }

        showpassboxcb.setText(getString(R.string.joinforum_text_createaccountdial_showpass));
        showpassboxcb.setChecked(false);
        showpassboxcb
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // The checked state uses the text class with the visible-password
                        // variation. Unchecking uses the text class with the password variation,
                        // which hides the characters again.
                        if (isChecked) {
                            passwordedit
                                    .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        } else {
                            passwordedit
                                    .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                    }
                });

        builder.setView(view);
        builder.setPositiveButton(
                getString(R.string.createaccountdialog_yes),
                new DialogInterface.OnClickListener() {
                    // Checks run in order: any empty field, then a password of 3 or fewer
                    // characters, then email and username format. Example: "abc" passes the empty
                    // check and then fails the length check.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        CommonUtils.hideSoftKeyboard(activity, usernameedit);
                        String email = emailedit.getText().toString().trim();
                        final String username = usernameedit.getText().toString().trim();
                        String password = passwordedit.getText().toString().trim();
                        String errorMessage = null;
                        if (CommonUtils.isEmpty(email)
                                || CommonUtils.isEmpty(username)
                                || CommonUtils.isEmpty(password)) {
                            errorMessage = getResources().getString(R.string.tapatalkid_usernameorpasswordoremail_empty);
                        } else {
                            if (password.length() <= 3) {
                                errorMessage = getResources().getString(R.string.tapatalkid_password_lenght);
                            } else {
                                if (!(CommonUtils.isValidEmail(email) && CommonUtils
                                        .isValidUsername(username))) {
                                    errorMessage = getResources().getString(R.string.tapatalkid_createaccount_error);
                                }
                            }
                        }
                        if (!CommonUtils.isEmpty(errorMessage)) {
                            CommonUtils.showToast(activity, errorMessage);
                            showCreateAccountDialog(username, email, password);
                        } else {
                            ((ForumProgressHost) activity).showProgress();
                            // Parameter order is the request's contract, so positions must not
                            // change.
                            final ArrayList<Object> params = new ArrayList<Object>();

                            TapatalkIdSession session = TapatalkIdSession.getInstance(activity);
                            // When the session is logged in and its email matches the typed one,
                            // ignoring case, the request also carries the session token and a
                            // challenge. Example: forum id 12, user id 34 and name "bob" hash the
                            // text "12|34|bob".
                            if (session.isLoggedIn() && email.equalsIgnoreCase(session.getEmail())) {

                                params.add(email.getBytes());
                                params.add(password.getBytes());
                                params.add(username.getBytes());
                                params.add(session.getToken());
                                String challenge = CommonUtils.hash(forumStatus.getForumId() + "|"
                                        + session.getUserId() + "|" + username);
                                params.add(challenge);
                            } else {
                                params.add(email.getBytes());
                                params.add(password.getBytes());
                                params.add(username.getBytes());
                            }
                            // The server's reply reaches onResponse under the method name
                            // "register".
                            requestSender.sendRequest("register", params);
                        }
                    }
                });
        builder.setNegativeButton(activity.getString(R.string.createaccountdialog_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * First reset step. A non-empty name sends a forget_password request and then shows progress,
     * and an empty field just reopens this dialog. The challenge hashes forum id, user id and
     * session email, not the typed name.
     */
    void showForgetPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View view = View.inflate(activity,
                R.layout.joindialongresetpass, null);

        final TextView titletext = (TextView) view.findViewById(R.id.titletext);
        final EditText usernameedit = (EditText) view.findViewById(R.id.usernameedit);
        final TextView botomtext = (TextView) view.findViewById(R.id.botomtext);

        usernameedit.setText(resetUsername);
        titletext.setText(getString(R.string.joinforum_resetpassworddialog_title));
        botomtext.setText(getString(R.string.joinforum_forgetpassword_tips));
        builder.setView(view);
        builder.setPositiveButton(getString(R.string.loginerrordialog_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (CommonUtils.hasText(usernameedit)) {
                            final String username = usernameedit.getText()
                                    .toString().trim();
                            CommonUtils.hideSoftKeyboard(activity, usernameedit);
                            TapatalkIdSession session = TapatalkIdSession.getInstance(activity);
                            final ArrayList<Object> params = new ArrayList<Object>();
                            // Three parameters in a fixed order: the name bytes, the session token
                            // and the challenge.
                            params.add(username.getBytes());
                            params.add(session.getToken());
                            String challenge = CommonUtils.hash(forumStatus.getForumId() + "|"
                                    + session.getUserId() + "|" + session.getEmail());
                            params.add(challenge);
                            requestSender.sendRequest("forget_password", params);
                            ((ForumProgressHost) activity).showProgress();
                        } else {
                            showForgetPasswordDialog();
                        }
                    }
                });
        builder.setNegativeButton(getResources()
                        .getString(R.string.joinforum_resetpassworddialog_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * This is the second reset step. The new password is shown in clear text. An empty field
     * closes the dialog without sending anything.
     */
    private void showResetPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View view = View.inflate(activity,
                R.layout.joindialongresetpass1, null);

        final TextView titletext = (TextView) view.findViewById(R.id.titletext);
        final EditText newPasswordEdit = (EditText) view.findViewById(R.id.usernameedit);
        TextView botomtext = (TextView) view.findViewById(R.id.botomtext);

        titletext.setText(getString(R.string.joinforum_resetpassworddialog_title));
        // A visible-password input type, so the new password can be read while it is typed.
        newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        botomtext.setText(getString(R.string.joinforum_text_resetpassstep2_bottomtext));

        builder.setView(view);
        builder.setPositiveButton(getString(R.string.loginerrordialog_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends update_password with the password bytes, the token and the same
                        // forum id, user id and email challenge used in the first step. The reply
                        // is handled in onResponse.
                        if (CommonUtils.hasText(newPasswordEdit)) {
                            TapatalkIdSession session = TapatalkIdSession.getInstance(activity);
                            final String pwd = newPasswordEdit.getText().toString().trim();
                            final ArrayList<Object> params = new ArrayList<Object>();
                            params.add(pwd.getBytes());
                            params.add(session.getToken());
                            String challenge = CommonUtils.hash(forumStatus.getForumId() + "|"
                                    + session.getUserId() + "|" + session.getEmail());
                            params.add(challenge);
                            requestSender.sendRequest("update_password", params);
                            ((ForumProgressHost) activity).showProgress();
                        }
                    }

                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Adapts AccountInfoFetcher to a single callback. Success delivers the info with an empty
     * message, and failure delivers null with the error text, so callers tell the two apart by the
     * null.
     */
    void fetchAccountInfo(String userName, final AccountInfoCallback callback) {
        AccountInfoFetcher fetcher = new AccountInfoFetcher(forumStatus,
                activity);
        fetcher.fetch(userName, new AccountInfoListener() {
            @Override
            public void onSuccess(PrefetchAccountInfo prefetchAccountInfo) {
                callback.onResult(prefetchAccountInfo, "");
            }

            @Override
            public void onFailure(String errors) {
                callback.onResult(null, errors);
            }
        });
    }

    /**
     * The callback runs only on success, and only after bindViews has already refreshed the
     * screen. Failure and onForumsLoaded are ignored, so a failed action leaves the screen as it
     * was.
     */
    private void runAccountAction(final SimpleCallback callback){
        TapatalkActionRunner actionRunner = new TapatalkActionRunner(activity);
        actionRunner.run(new ActionListener() {
            @Override
            public void onSuccess() {
                bindViews();
                if(callback != null){
                    callback.onDone();
                }
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onForumsLoaded(ArrayList<ForumListItem> list) {

            }
        });
    }
    /**
     * No list content exists, so refresh, paging and visibility hooks do nothing and getAdapter
     * returns null.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public boolean hasMoreData() {
        return false;
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {

    }

    @Override
    public boolean isLoadingMore() {
        return false;
    }

    @Override
    public boolean isRefreshing() {
        return false;
    }

    @Override
    public void onTabSelected(boolean isVisibleToUser) {

    }

    @Override
    public void setRefreshing(boolean set) {

    }

    @Override
    public BaseAdapter getAdapter() {
        return null;
    }

    /**
     * A reply can arrive after the fragment has detached. The activity is re-fetched if needed,
     * and the reply is dropped when there is none; a detached fragment only hides the progress.
     */
    @Override
    public void onResponse(EngineResponse response) {
        if(activity == null){
            if(getActivity() == null){
                return;
            }
            activity = (ActionBarActivity)getActivity();
        }

        ((ForumProgressHost)activity).hideProgress();
        // The forum cache is cleared for every reply before it is dispatched, the same as before
        // each login.
        forumStatus.clearForumCache(activity);
        if (getActivity() == null) {
            return;
        }
        // Replies are routed by method name, and only HashMap payloads are read. Each branch
        // unboxes "result" as a Boolean, so the map must hold that key.
        String action = response.getMethod();
        if (!CommonUtils.isEmpty(action)) {
            if (response.getResponse() instanceof HashMap) {
                // A failed registration shows result_text and reopens a blank create-account
                // dialog. Success brings no further UI here.
                if (action.equals("register")) {
                    HashMap<String, Object> map = (HashMap<String, Object>) response.getResponse();
                    boolean isRegisterSuccess = (Boolean) map.get("result");
                    if (!isRegisterSuccess) {
                        byte[] errormessage = (byte[]) map.get("result_text");
                        CommonUtils.showToastFromBytes(activity, errormessage);
                        showCreateAccountDialog("", "", "");
                    }
                } else if (action.equals("forget_password")) {
                    HashMap<String, Object> map = (HashMap<String, Object>) response.getResponse();
                    boolean isForgetPassSuccess = (Boolean) map.get("result");
                    if (isForgetPassSuccess) {
                        boolean isVerified = (Boolean) map.get("verified");
                        if (isVerified) {
                            byte[] errormessage = (byte[]) map.get("result_text");
                            if (errormessage == null || errormessage.length <= 0) {
                                String defaultText = getActivity().getString(R.string.resetpassword_defaulttext_true);
                                CommonUtils.showToast(activity, defaultText);
                            } else {
                                CommonUtils.showToastFromBytes(activity, errormessage);
                            }
                            showResetPasswordDialog();
                        } else {
                            byte[] errormessage = (byte[]) map.get("result_text");
                            if (errormessage == null || errormessage.length <= 0) {
                                String defaultText = getActivity().getString(R.string.resetpassword_defaulttext_true);
                                CommonUtils.showToast(activity, defaultText);
                            } else {
                                CommonUtils.showToastFromBytes(activity, errormessage);
                            }
                        }
                    } else {
                        byte[] errormessage = (byte[]) map.get("result_text");
                        if (errormessage == null || errormessage.length <= 0) {
                            String message = String.format(getActivity().getString(R.string.resetpassword_defaulttext_false),
                                    forumStatus.getRegisterEmail());
                            CommonUtils.showToast(activity, message);
                        } else {
                            CommonUtils.showToastFromBytes(activity, errormessage);
                        }
                        showForgetPasswordDialog();
                    }

                } else if (action.equals("update_password")) {
                    HashMap<String, Object> map = (HashMap<String, Object>) response.getResponse();
                    boolean isUpdatePassSuccessfull = (Boolean) map.get("result");
                    if (isUpdatePassSuccessfull) {
                        byte[] errormessage = (byte[]) map.get("result_text");
                        CommonUtils.showToastFromBytes(activity, errormessage);
                    } else {
                        byte[] errormessage = (byte[]) map.get("result_text");
                        CommonUtils.showToastFromBytes(activity, errormessage);
                        showResetPasswordDialog();
                    }
                }
            }
        }
    }

    @Override
    public void refreshActionBar(SpinnerSupportActivity spinnerSupportActivity) {
        configureActionBar();
    }
}
