/*
 * One login_form serves two flows, chosen by the is_forum_register argument. The join flow runs
 * AccountLoginHelper.login as an ID registration for the forum status in the arguments, and ends
 * with finishLogin or a toast. The sign-in flow sends tid_sign_in to the ID service with this
 * fragment as listener. onResponse then saves the session and finishes the activity, or falls back
 * to the base toast. The arguments are the launching intent's extras, so the intent's keys decide
 * the mode.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkIdSession;
import com.syledor.tapatalkpro.ics.slidingMenu.login.AccountLoginHelper;
import com.syledor.tapatalkpro.ics.slidingMenu.login.LoginCallback;
import com.syledor.tapatalkpro.ics.slidingMenu.login.LoginParams;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.ui.fragment.BaseFragment;
import com.syledor.tapatalkpro.util.CommonUtils;
import com.syledor.tapatalkpro.util.ForumRequestSender;
import com.tapatalk.forumasuultservercom.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * With "is_forum_register": joins the forum in "forum_status" through the ID account under the
 * user name typed (prefilled from "username"). Without it: the ID sign-in form, which finishes
 * its activity once the device is signed in.
 */
public class TapatalkLoginFragment extends BaseFragment {
    public static TapatalkLoginFragment newInstance(Activity activity, Intent intent) {
        TapatalkLoginFragment fragment = new TapatalkLoginFragment();
        // With no extras, an empty Bundle makes every flag read false, so the sign-in form shows.
        fragment.setArguments(intent.getExtras() == null ? new Bundle() : intent.getExtras());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_form, container, false);
        Button button = (Button) view.findViewById(R.id.form_btn);
        if (getArguments().getBoolean("is_forum_register")) {
            final EditText usernameEdit = showField(view, R.id.form_username_et);
            usernameEdit.setText(getArguments().getString("username"));
            button.setText(R.string.forum_join_btn_text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is read and trimmed at click time.
                    register(usernameEdit.getText().toString().trim());
                }
            });
        } else {
            final EditText emailEdit = showField(view, R.id.form_email_et);
            final EditText passwordEdit = showField(view, R.id.form_password_et);
            button.setText(R.string.login);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<Object> params = new ArrayList<>();
                    // Email is trimmed but the password is sent as typed, both as strings, email
                    // first.
                    params.add(emailEdit.getText().toString().trim());
                    params.add(passwordEdit.getText().toString());
                    ForumRequestSender.send(getString(R.string.tid_service_url), "tid_sign_in", params,
                            TapatalkLoginFragment.this);
                }
            });
        }
        return view;
    }

    private void register(String username) {
        // The activity is captured now so the callback can still use it; finishLogin acts only on
        // SlidingMenuActivity or ForumLoginActivity.
        final Activity activity = getActivity();
        LoginParams params = new LoginParams();
        params.userName = username;
        params.isTidLogin = true;
        params.isRegister = true;
        // isTidLogin and isRegister make login send sign_in with isRegister true under the typed
        // name.
        AccountLoginHelper.getInstance(activity).login((ForumStatus) getArguments().getSerializable("forum_status"),
                params, new LoginCallback() {
                    @Override
                    public void onLoginResult(boolean isSuccess, ForumStatus status, String errorMessage,
                                              String errorType, boolean is18Plus) {
                        if (isSuccess) {
                            AccountLoginHelper.finishLogin(activity, status);
                        } else {
                            // errorMessage is the server's result_text, or "" when it gave none.
                            CommonUtils.showToast(activity, errorMessage);
                        }
                    }
                });
    }

    /**
     * The sign-in reply: the session is saved and the form's activity finishes.
     */
    @Override
    public void onResponse(EngineResponse response) {
        HashMap<String, Object> account = (HashMap<String, Object>) response.getResponse();
        // A detached fragment or a failed sign-in goes to the base handler, which shows the
        // reply's text only while attached.
        if (getActivity() == null || !Boolean.TRUE.equals(account.get("result"))) {
            super.onResponse(response);
            return;
        }
        TapatalkIdSession.getInstance(getActivity()).save(account);
        getActivity().finish();
    }
}
