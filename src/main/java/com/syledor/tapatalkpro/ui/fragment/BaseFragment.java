/*
 * Default ResponseListener for screens: any fragment passed to ForumRequestSender gets onResponse,
 * which shows the reply's result_text as a long toast. Subclasses override it to act on success
 * and call up for the rest.
 */
package com.syledor.tapatalkpro.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.CommonUtils;
import com.syledor.tapatalkpro.util.ForumRequestSender;

import java.util.Map;

/**
 * The base of the app's screens. A reply to a screen's server call shows its text.
 */
public class BaseFragment extends Fragment implements ForumRequestSender.ResponseListener {
    /**
     * Shows one input of the login_form layout, whose inputs start hidden, and returns it.
     */
    protected EditText showField(View form, int id) {
        EditText field = (EditText) form.findViewById(id);
        field.setVisibility(View.VISIBLE);
        return field;
    }

    @Override
    public void onResponse(EngineResponse response) {
        // Skipped when detached, since the toast needs the activity as context; the reply must be
        // a map.
        if (getActivity() != null) {
            CommonUtils.showToast(getActivity(), CommonUtils.toText(((Map<?, ?>) response.getResponse()).get("result_text")));
        }
    }
}
