/*
 * Toolbar back-arrow click handler installed by setupBackNavigation; each click calls the
 * activity's goBack.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.view.View;

final class BackNavigationListener implements View.OnClickListener {
    final SlidingMenuActivity activity;

    BackNavigationListener(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.goBack();
    }
}
