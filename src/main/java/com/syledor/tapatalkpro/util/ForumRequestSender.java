/*
 * Runs each XML-RPC call on its own new thread named forum-request, wraps the reply with its
 * method name in an EngineResponse and posts that to the listener on the main thread. The instance
 * form sends to the url of the ForumStatus's forum and replies to the one host given at
 * construction. The static form takes any url and listener. Calls are independent, so replies can
 * arrive in any order.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * Calls the forum's XML-RPC endpoint in the background. The reply, or on a network error a map
 * with result false and the error as result_text, reaches the host on the main thread.
 */
public class ForumRequestSender {
    public interface ResponseListener {
        void onResponse(EngineResponse response);
    }

    private final ResponseListener host;
    private final ForumStatus forumStatus;

    public ForumRequestSender(ResponseListener host, ForumStatus forumStatus, Activity activity) {
        this.host = host;
        this.forumStatus = forumStatus;
    }

    public void sendRequest(String method, List<Object> params) {
        send(forumStatus.tapatalkForum.getUrl(), method, params, host);
    }

    /**
     * The same call to any XML-RPC url, the ID service's among them.
     */
    public static void send(final String url, final String method, final List<Object> params,
                            final ResponseListener listener) {
        // AppTestCase.settle waits for threads with this exact name, so renaming it would let
        // tests check results before the replies arrive.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object reply;
                try {
                    XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
                    config.setServerURL(new URL(url));
                    XmlRpcClient client = new XmlRpcClient();
                    client.setConfig(config);
                    reply = client.execute(method, params);
                } catch (Exception e) {
                    HashMap<String, Object> failure = new HashMap<>();
                    failure.put("result", Boolean.FALSE);
                    // The message is stored as bytes, not as a String, and String.valueOf turns a
                    // null message into the text null, so result_text is never null.
                    failure.put("result_text", String.valueOf(e.getMessage()).getBytes());
                    reply = failure;
                }
                final EngineResponse response = new EngineResponse(method, reply);
                // The listener is called once per send, on success or failure, and always from the
                // main looper, so it may touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(response);
                    }
                });
            }
        }, "forum-request").start();
    }
}
