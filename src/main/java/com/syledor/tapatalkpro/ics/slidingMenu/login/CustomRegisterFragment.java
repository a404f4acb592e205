/*
 * Builds the registration form from the login_form layout plus one label and input per
 * CustomRegisterField in its arguments. The field list and the forum status travel through the
 * fragment's Bundle, so both must be Serializable. The click handler reads every input at that
 * moment and sends register through a ForumRequestSender bound to this fragment, whose inherited
 * onResponse shows the reply text.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ui.fragment.BaseFragment;
import com.syledor.tapatalkpro.util.ForumRequestSender;
import com.tapatalk.forumasuultservercom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The register form: user name, email, password and one labelled input per custom field of the
 * forum. Its button sends register and shows the reply.
 */
public class CustomRegisterFragment extends BaseFragment {
    /**
     * Stores the fields and the status under the keys that onCreateView and the click handler read
     * back.
     */
    public static CustomRegisterFragment newInstance(ArrayList<CustomRegisterField> fields, ForumStatus status,
                                                     boolean isPush) {
        CustomRegisterFragment fragment = new CustomRegisterFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("fields", fields);
        arguments.putSerializable("status", status);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_form, container, false);
        final EditText usernameEdit = showField(view, R.id.form_username_et);
        final EditText emailEdit = showField(view, R.id.form_email_et);
        final EditText passwordEdit = showField(view, R.id.form_password_et);
        LinearLayout fieldsLayout = (LinearLayout) view.findViewById(R.id.form_fields);
        final HashMap<String, EditText> fieldEdits = new HashMap<>();
        ArrayList<?> fields = (ArrayList<?>) getArguments().getSerializable("fields");
        // A null list adds no custom inputs, since the loop condition checks it on every pass.
        for (int i = 0; fields != null && i < fields.size(); i++) {
            CustomRegisterField field = (CustomRegisterField) fields.get(i);
            TextView label = new TextView(getActivity());
            label.setText(field.name);
            EditText edit = new EditText(getActivity());
            edit.setHint(field.description);
            fieldsLayout.addView(label);
            fieldsLayout.addView(edit);
            // Inputs are keyed by the field's key: two fields sharing a key both stay on screen,
            // but only the last one's value is sent.
            fieldEdits.put(field.key, edit);
        }
        Button button = (Button) view.findViewById(R.id.form_btn);
        button.setText(R.string.register);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Custom values are trimmed and sent by key, so their order in the map does not
                // matter.
                HashMap<String, Object> values = new HashMap<>();
                for (Map.Entry<String, EditText> entry : fieldEdits.entrySet()) {
                    values.put(entry.getKey(), entry.getValue().getText().toString().trim());
                }
                // Positional register arguments are email, password, user name, then the custom
                // map; text goes as platform-default bytes, and the password is trimmed too.
                ArrayList<Object> params = new ArrayList<>();
                params.add(emailEdit.getText().toString().trim().getBytes());
                params.add(passwordEdit.getText().toString().trim().getBytes());
                params.add(usernameEdit.getText().toString().trim().getBytes());
                params.add(values);
                // The status is read back from the arguments at click time rather than kept in a
                // field.
                ForumStatus status = (ForumStatus) getArguments().getSerializable("status");
                new ForumRequestSender(CustomRegisterFragment.this, status, getActivity()).sendRequest("register", params);
            }
        });
        return view;
    }
}
