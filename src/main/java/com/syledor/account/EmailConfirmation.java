/*
 * Shows a placeholder message at once, then sends the stored session token to the ID service's
 * confirmation call and replaces the message with the reply's text. The activity is its own
 * response listener, so the reply lands in onResponse on this screen, and messageText must exist
 * before the request goes out.
 */
package com.syledor.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.TapatalkIdSession;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.CommonUtils;
import com.syledor.tapatalkpro.util.ForumRequestSender;
import com.tapatalk.forumasuultservercom.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Asks the ID service to send the confirmation mail of the device's account and says so.
 */
public class EmailConfirmation extends ActionBarActivity implements ForumRequestSender.ResponseListener {
    private TextView messageText;

    /**
     * Only starts the screen; the confirmation request is sent later, when onCreate runs.
     */
    public static void start(Activity activity, String source) {
        activity.startActivity(new Intent(activity, EmailConfirmation.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageText = new TextView(this);
        messageText.setPadding(32, 32, 32, 32);
        messageText.setText(R.string.confirm_tapatalk_email);
        setContentView(messageText);
        ArrayList<Object> params = new ArrayList<>();
        params.add(TapatalkIdSession.getInstance(this).getToken());
        ForumRequestSender.send(getString(R.string.tid_service_url), "tid_send_confirmation", params, this);
    }

    @Override
    public void onResponse(EngineResponse response) {
        // The reply is read as a map, and its result_text goes through CommonUtils.toText before
        // it replaces the placeholder set in onCreate.
        messageText.setText(CommonUtils.toText(((Map<?, ?>) response.getResponse()).get("result_text")));
    }
}
