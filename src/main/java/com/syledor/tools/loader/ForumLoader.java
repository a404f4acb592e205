/*
 * Requests get_config from the forum's url. On a reply whose result is Boolean true, it merges the
 * login, registration and conversation flags and the forum name into a ForumStatus, taken from
 * ForumStatusCache or made from the forum, and saves it back to the cache. The listener runs on
 * the main thread, and a SlidingMenuActivity host is always told the outcome, with null when the
 * call failed.
 */
package com.syledor.tools.loader;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.ForumStatusCache;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumRequestSender;
import com.syledor.tools.net.ConfigReader;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Loads a forum's config (get_config) into its status, starting from the cached status, caches
 * the result and hands it to the sliding menu when that is the host.
 */
public class ForumLoader {
    public static void load(final Activity activity, final TapatalkForum forum, String source) {
        ForumRequestSender.send(forum.getUrl(), "get_config", new ArrayList<Object>(),
                new ForumRequestSender.ResponseListener() {
                    @Override
                    public void onResponse(EngineResponse response) {
                        // A failed call also yields a map, with result false, so both outcomes
                        // reach the result check below.
                        Map<?, ?> map = (Map<?, ?>) response.getResponse();
                        ForumStatus status = null;
                        // Only Boolean.TRUE passes; a result given as the string true or as 1
                        // counts as failure.
                        if (Boolean.TRUE.equals(map.get("result"))) {
                            status = ForumStatusCache.read(activity, forum.getForumId());
                            if (status == null) {
                                status = new ForumStatus(forum);
                            }
                            // Flags go through ConfigReader, so 1, "1" and true all switch a
                            // feature on, and a missing key switches it off.
                            ConfigReader config = new ConfigReader(new JSONObject(map));
                            status.setSsoLogin(config.isTrue("sso_login"));
                            status.setSsoSign(config.isTrue("sso_signin"));
                            status.setSsoRegister(config.isTrue("sso_register"));
                            status.setRegister(config.isTrue("inappreg"));
                            status.setSupportConversation(config.isTrue("conversation"));
                            // A missing forum_name keeps the forum's current name.
                            status.tapatalkForum.setName(config.optString("forum_name", forum.getName()));
                            ForumStatusCache.save(activity, status);
                        }
                        if (activity instanceof SlidingMenuActivity) {
                            ((SlidingMenuActivity) activity).onForumLoaded(status);
                        }
                    }
                });
    }
}
