/*
 * Receives a built login screen so the host can place it.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import com.syledor.tapatalkpro.ui.fragment.BaseFragment;

public interface LoginFragmentCallback {
    void onFragmentCreated(BaseFragment fragment);
}
