/*
 * Hosts login fragments in R.id.content_frame and acts as their progress host. onCreate picks the
 * first screen only once. After a re-creation the fragment manager restores the existing screens,
 * so nothing is added again. The first screen is added without a back-stack entry, while
 * showFragment hides the current screen and pushes the next, so back returns to it.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.syledor.tapatalkpro.activity.forum.ForumProgressHost;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.tapatalklogin.TapatalkLoginFragment;
import com.syledor.tapatalkpro.ui.fragment.BaseFragment;
import com.tapatalk.forumasuultservercom.R;

/**
 * Login screens in an activity of their own: the join screen of the forum in the "forumStatus"
 * extra, or with "tid_login" the ID sign-in form. Other login screens open on top; back returns.
 */
public class ForumLoginActivity extends ActionBarActivity implements ForumProgressHost, PrefetchCallback,
        LoginFragmentCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Progress starts hidden each time the activity is created.
        hideProgress();
        // A saved state means the restored fragments already exist; adding again would stack a
        // duplicate screen.
        if (savedInstanceState != null) {
            return;
        }
        if (getIntent().getBooleanExtra("tid_login", false)) {
            onFragmentCreated(TapatalkLoginFragment.newInstance(this, getIntent()));
        } else {
            // With no info passed, a signed-in ID session makes the helper prefetch the email
            // before the join screen arrives in onFragmentCreated.
            AccountLoginHelper.getInstance(this).loadLoginFragment(
                    (ForumStatus) getIntent().getSerializableExtra("forumStatus"), false, null, this, this);
        }
    }

    /**
     * Prefetched info is not kept here, because the fragment itself already receives it.
     */
    @Override
    public void onPrefetched(PrefetchAccountInfo info) {
    }

    @Override
    public void onFragmentCreated(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
    }

    public void showFragment(BaseFragment fragment) {
        // The hidden screen stays in the manager and shows again when the back stack pops.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        getSupportFragmentManager().beginTransaction().hide(current).add(R.id.content_frame, fragment)
                .addToBackStack(null).commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts like back: it pops one pushed screen or finishes the activity.
        onBackPressed();
        return true;
    }

    @Override
    public void showProgress() {
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        findViewById(R.id.progress).setVisibility(View.GONE);
    }
}
