/*
 * Sends the stored session token to the ID service's account call. When the reply's result is
 * exactly Boolean.TRUE, the stored session is overwritten with the reply and the listener is told
 * of success. Any other result leaves the stored session untouched and reports failure.
 */
package com.syledor.tapatalkpro.action.account;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.TapatalkIdSession;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumRequestSender;
import com.tapatalk.forumasuultservercom.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Refreshes the device's ID session from the ID service.
 */
public class TapatalkActionRunner {
    private final Activity activity;

    public TapatalkActionRunner(Activity activity) {
        this.activity = activity;
    }

    public void run(final ActionListener listener) {
        ArrayList<Object> params = new ArrayList<>();
        params.add(TapatalkIdSession.getInstance(activity).getToken());
        ForumRequestSender.send(activity.getString(R.string.tid_service_url), "tid_account", params,
                new ForumRequestSender.ResponseListener() {
                    @Override
                    public void onResponse(EngineResponse response) {
                        HashMap<String, Object> account = (HashMap<String, Object>) response.getResponse();
                        // A missing or non-boolean result counts as failure, because only
                        // Boolean.TRUE passes equals.
                        if (Boolean.TRUE.equals(account.get("result"))) {
                            // Saved before onSuccess, so the listener already reads the new
                            // session.
                            TapatalkIdSession.getInstance(activity).save(account);
                            listener.onSuccess();
                        } else {
                            listener.onFailure();
                        }
                    }
                });
    }
}
