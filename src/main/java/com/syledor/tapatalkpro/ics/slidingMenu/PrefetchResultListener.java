/*
 * Receives account info prefetched while the login fragment loads and caches it on the activity,
 * where the register screen later reads its custom fields.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchCallback;

final class PrefetchResultListener implements PrefetchCallback {
    final SlidingMenuActivity activity;

    PrefetchResultListener(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrefetched(PrefetchAccountInfo info) {
        // A null result is dropped, so any value cached earlier survives.
        if (info != null)
        {
            activity.prefetchAccountInfo = info;
        }
    }
}
