/*
 * Receives the outcome of a binding check: two flags, the result text and the bound name.
 */
package com.syledor.tapatalkpro.action.bind;

public interface TidBindListener {
    void onResult(boolean alreadyBound, boolean hasTidName, String result, String tidUserName);
}
