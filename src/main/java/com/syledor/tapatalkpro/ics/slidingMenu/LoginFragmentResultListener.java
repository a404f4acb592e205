/*
 * Receives the login fragment once AccountLoginHelper has built it. It clears the progress shown
 * by showLoginFragment, caches the fragment under menu key 1027 and shows it with the login stack
 * tag.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import com.syledor.tapatalkpro.ics.slidingMenu.login.LoginFragmentCallback;
import com.syledor.tapatalkpro.ui.fragment.BaseFragment;

final class LoginFragmentResultListener implements LoginFragmentCallback {
    final SlidingMenuActivity activity;

    LoginFragmentResultListener(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFragmentCreated(BaseFragment fragment) {
        activity.hideProgress();
        activity.fragmentMap.put(1027, fragment);
        activity.showFragmentWithTag(fragment, "login_fragment_stack_tag");
    }
}
