/*
 * An ActionBarActivity whose disableSpinner puts the support action bar back into standard
 * navigation mode, so the title shows instead of a list; it does nothing when there is no action
 * bar.
 */
package com.syledor.tools.actionbar;

import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

/**
 * An activity whose action bar can show a navigation spinner in place of the title.
 */
public class SpinnerSupportActivity extends ActionBarActivity {
    public void disableSpinner() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
    }
}
