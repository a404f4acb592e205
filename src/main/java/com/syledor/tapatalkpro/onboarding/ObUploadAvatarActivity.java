/*
 * Reads bind_username, bind_avatar_url and bind_email from its intent: the first two fill the
 * screen. The button sends tid_bind with email and name to the ID service URL, with this activity
 * as listener. On a true result the reply map is saved as the ID session and the activity
 * finishes. Otherwise the reply's text shows as a toast and the screen stays open for another try.
 */
package com.syledor.tapatalkpro.onboarding;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.TapatalkIdSession;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.CommonUtils;
import com.syledor.tapatalkpro.util.ForumRequestSender;
import com.syledor.tools.ImageLoaderHelper;
import com.tapatalk.forumasuultservercom.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Offers to create the ID account of a forum login: shows the name and avatar, and its button
 * binds the email under that name, which signs the device in.
 */
public class ObUploadAvatarActivity extends ActionBarActivity implements ForumRequestSender.ResponseListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ob_upload_avatar);
        ((TextView) findViewById(R.id.bind_username_tv)).setText(getIntent().getStringExtra("bind_username"));
        ImageLoaderHelper.loadImage(getIntent().getStringExtra("bind_avatar_url"),
                (ImageView) findViewById(R.id.bind_avatar_iv), R.drawable.forum_defaulticon);
        findViewById(R.id.bind_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Object> params = new ArrayList<>();
                // Email first, then name, both sent as strings rather than bytes.
                params.add(getIntent().getStringExtra("bind_email"));
                params.add(getIntent().getStringExtra("bind_username"));
                ForumRequestSender.send(getString(R.string.tid_service_url), "tid_bind", params,
                        ObUploadAvatarActivity.this);
            }
        });
    }

    @Override
    public void onResponse(EngineResponse response) {
        HashMap<String, Object> account = (HashMap<String, Object>) response.getResponse();
        if (Boolean.TRUE.equals(account.get("result"))) {
            // The whole reply map is handed to the session to save.
            TapatalkIdSession.getInstance(this).save(account);
            finish();
        } else {
            CommonUtils.showToast(this, CommonUtils.toText(account.get("result_text")));
        }
    }
}
