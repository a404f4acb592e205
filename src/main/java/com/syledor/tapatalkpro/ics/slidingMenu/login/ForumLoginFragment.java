/*
 * Builds the forgot-password form from login_form with only the user name input shown, prefilled
 * from the arguments. The button sends forget_password with the typed name and the ID session's
 * token and hash. It goes through a ForumRequestSender bound to this fragment, so the inherited
 * onResponse shows the reply text.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkIdSession;
import com.syledor.tapatalkpro.util.CommonUtils;
import com.syledor.tapatalkpro.util.ForumRequestSender;
import com.syledor.tapatalkpro.ui.fragment.BaseFragment;
import com.tapatalk.forumasuultservercom.R;

import java.util.ArrayList;

/**
 * The forgot-password screen: sends forget_password for the user name and shows the reply.
 */
public class ForumLoginFragment extends BaseFragment {
    /**
     * Stores "status" and "username", which onCreateView and the click handler read back.
     */
    public static ForumLoginFragment newInstance(ForumStatus status, String username) {
        ForumLoginFragment fragment = new ForumLoginFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("status", status);
        arguments.putString("username", username);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_form, container, false);
        final EditText usernameEdit = showField(view, R.id.form_username_et);
        usernameEdit.setText(getArguments().getString("username"));
        Button button = (Button) view.findViewById(R.id.form_btn);
        button.setText(R.string.forget_password);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForumStatus status = (ForumStatus) getArguments().getSerializable("status");
                // Session values are read at click time, so a sign-in made after the screen opened
                // is used.
                TapatalkIdSession session = TapatalkIdSession.getInstance(getActivity());
                ArrayList<Object> params = new ArrayList<>();
                // Arguments in order: the trimmed name as platform-default bytes, the session
                // token, then the same "forumId|userId|email" MD5 hex that login's sign_in sends.
                params.add(usernameEdit.getText().toString().trim().getBytes());
                params.add(session.getToken());
                params.add(CommonUtils.hash(status.getForumId() + "|" + session.getUserId() + "|" + session.getEmail()));
                new ForumRequestSender(ForumLoginFragment.this, status, getActivity()).sendRequest("forget_password", params);
            }
        });
        return view;
    }
}
