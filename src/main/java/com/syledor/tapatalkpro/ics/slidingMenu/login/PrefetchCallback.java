/*
 * Receives prefetched account info, or null when the prefetch failed.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

public interface PrefetchCallback {
    void onPrefetched(PrefetchAccountInfo info);
}
