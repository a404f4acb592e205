/*
 * Single no-argument notice that some step has finished.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

public interface SimpleCallback {
    void onDone();
}
