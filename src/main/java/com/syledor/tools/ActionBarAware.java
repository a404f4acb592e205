/*
 * Implemented by screens that must reapply their action bar setup; the hosting
 * SpinnerSupportActivity is passed in.
 */
package com.syledor.tools;

import com.syledor.tools.actionbar.SpinnerSupportActivity;

/**
 * A screen that sets up the action bar again when back navigation shows it again.
 */
public interface ActionBarAware {
    void refreshActionBar(SpinnerSupportActivity activity);
}
