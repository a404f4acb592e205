/*
 * Lets a screen ask its hosting activity to show or hide the progress view.
 */
package com.syledor.tapatalkpro.activity.forum;

/**
 * An activity that shows progress while a forum call runs.
 */
public interface ForumProgressHost {
    void showProgress();

    void hideProgress();
}
