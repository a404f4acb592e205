/*
 * Outcome of a prefetch: the parsed info, or the server's failure text.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch;

import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;

public interface AccountInfoListener {
    void onSuccess(PrefetchAccountInfo prefetchAccountInfo);

    void onFailure(String message);
}
