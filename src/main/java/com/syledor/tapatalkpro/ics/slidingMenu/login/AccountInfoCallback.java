/*
 * Callback for handing on prefetched account info together with a message.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

public interface AccountInfoCallback {
    void onResult(PrefetchAccountInfo accountInfo, String message);
}
