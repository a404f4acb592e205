/*
 * Sends only the email to the ID service's binding check and turns the reply map into the
 * listener's four values, so callers never handle the raw map.
 */
package com.syledor.tapatalkpro.action.bind;

import android.app.Activity;

import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.CommonUtils;
import com.syledor.tapatalkpro.util.ForumRequestSender;
import com.tapatalk.forumasuultservercom.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Asks the ID service whether an email is bound to an ID account, and under which name.
 */
public class TidBinder {
    private final Activity activity;

    public TidBinder(Activity activity) {
        this.activity = activity;
    }

    public void checkBinding(String email, String forumUserName, final TidBindListener listener) {
        ArrayList<Object> params = new ArrayList<>();
        params.add(email);
        ForumRequestSender.send(activity.getString(R.string.tid_service_url), "tid_check_binding", params,
                new ForumRequestSender.ResponseListener() {
                    @Override
                    public void onResponse(EngineResponse response) {
                        Map<?, ?> map = (Map<?, ?>) response.getResponse();
                        // Each flag is true only when the reply holds Boolean.TRUE under its key,
                        // so a missing key reads as false. result_text and username pass through
                        // CommonUtils.toText.
                        listener.onResult(Boolean.TRUE.equals(map.get("bound")), Boolean.TRUE.equals(map.get("has_name")),
                                CommonUtils.toText(map.get("result_text")), CommonUtils.toText(map.get("username")));
                    }
                });
    }
}
