/*
 * Receives the result of the account-info fetch started from the register menu item. On success it
 * caches the info on the activity. On either outcome it shows the register fragment.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;
import com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch.AccountInfoListener;

final class AccountInfoResultListener implements AccountInfoListener {
    final SlidingMenuActivity activity;

    AccountInfoResultListener(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(PrefetchAccountInfo prefetchAccountInfo) {
        // Stored first so that showRegisterFragment can pass the custom fields into a newly
        // created fragment.
        activity.prefetchAccountInfo = prefetchAccountInfo;
        SlidingMenuHelper.showRegisterFragment(activity);
    }

    @Override
    public final void onFailure(String message) {
        SlidingMenuHelper.showRegisterFragment(activity);
    }
}
