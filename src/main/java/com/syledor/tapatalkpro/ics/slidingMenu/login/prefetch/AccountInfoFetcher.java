/*
 * Sends prefetch_account with the email to the forum's URL and turns the reply map into a
 * PrefetchAccountInfo. A result other than true goes to onFailure with the reply's text. Otherwise
 * has_user, login_name and each entry of custom_register_fields are copied, and onSuccess gets the
 * info. The listener is called only from the response handler, once per reply.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.login.CustomRegisterField;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.CommonUtils;
import com.syledor.tapatalkpro.util.ForumRequestSender;

import java.util.ArrayList;
import java.util.Map;

/**
 * Asks the forum what it knows of an email before login: prefetch_account.
 */
public class AccountInfoFetcher {
    /**
     * Only its forum URL is used, when fetch sends.
     */
    private final ForumStatus forumStatus;

    public AccountInfoFetcher(ForumStatus forumStatus, Context context) {
        this.forumStatus = forumStatus;
    }

    public void fetch(String email, final AccountInfoListener listener) {
        ArrayList<Object> params = new ArrayList<>();
        // The email is the only argument, sent as platform-default bytes.
        params.add(email.getBytes());
        ForumRequestSender.send(forumStatus.tapatalkForum.getUrl(), "prefetch_account", params,
                new ForumRequestSender.ResponseListener() {
                    @Override
                    public void onResponse(EngineResponse response) {
                        Map<?, ?> map = (Map<?, ?>) response.getResponse();
                        if (!Boolean.TRUE.equals(map.get("result"))) {
                            listener.onFailure(CommonUtils.toText(map.get("result_text")));
                            return;
                        }
                        PrefetchAccountInfo info = new PrefetchAccountInfo();
                        // A missing or non-boolean has_user reads as false.
                        info.hasUser = Boolean.TRUE.equals(map.get("has_user"));
                        info.userName = CommonUtils.toText(map.get("login_name"));
                        // Read as an array of maps; a missing key gives null and leaves
                        // customFields empty.
                        Object[] fields = (Object[]) map.get("custom_register_fields");
                        for (int i = 0; fields != null && i < fields.length; i++) {
                            Map<?, ?> fieldMap = (Map<?, ?>) fields[i];
                            CustomRegisterField field = new CustomRegisterField();
                            // A missing name, description or key becomes "" through toText.
                            field.name = CommonUtils.toText(fieldMap.get("name"));
                            field.description = CommonUtils.toText(fieldMap.get("description"));
                            field.key = CommonUtils.toText(fieldMap.get("key"));
                            info.customFields.add(field);
                        }
                        listener.onSuccess(info);
                    }
                });
    }
}
