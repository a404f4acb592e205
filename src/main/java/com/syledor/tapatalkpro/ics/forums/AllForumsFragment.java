/*
 * Creates the screen that lists forums.
 */
package com.syledor.tapatalkpro.ics.forums;

import com.syledor.tapatalkpro.ui.fragment.ContentFragment;
import com.tapatalk.forumasuultservercom.R;

public class AllForumsFragment extends ContentFragment {
    public static AllForumsFragment newInstance(String stackTag, int menuId) {
        // Passes no forum status, only the forums string resource, to withArguments.
        return withArguments(new AllForumsFragment(), R.string.forums, null);
    }
}
