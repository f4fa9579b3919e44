/*
 * Gives screens the content root and one shared way to start other screens. Every open, launch or
 * navigate variant forwards to launch, with 0 animation ids or null extras filling in whatever it
 * does not take.
 */
package com.tallario.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;

/**
 * The base of the app's screens: keeps the content view as rootView and opens other screens.
 */
public abstract class BaseActivity extends TaskExecutor {

    /** The content view, set whenever the content changes. */
    public View rootView;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Read again on every content change, so it follows setContentView. It is null before the
        // first content is set.
        rootView = findViewById(android.R.id.content);
    }

    /** Shows the screen without the action bar. */
    public void setupWindow() {
        // Null when the theme has no action bar, hence the check.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Starts the target screen with the extras, if any, applies the transition when one is given
     * and finishes this screen when asked.
     */
    public void launch(Class<?> target, boolean finishCurrent, Bundle extras, int enterAnim, int exitAnim) {
        Intent intent = new Intent(this, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        // With both ids at 0 the default transition stays. A single nonzero id is enough to apply
        // the pair.
        if (enterAnim != 0 || exitAnim != 0) {
            overridePendingTransition(enterAnim, exitAnim);
        }
        // finish runs after startActivity, so the next screen has already been requested when this
        // one closes.
        if (finishCurrent) {
            finish();
        }
    }

    /**
     * Identical to launchActivity: extras are kept and no transition is applied.
     */
    public void openActivity(Class<?> target, boolean finishCurrent, Bundle extras) {
        launch(target, finishCurrent, extras, 0, 0);
    }

    public void launchActivity(Class<?> target, boolean finishCurrent, Bundle extras) {
        launch(target, finishCurrent, extras, 0, 0);
    }

    /**
     * The animated variants pass no extras. openAnimated, launchActivityAnimated and navigateTo
     * behave the same.
     */
    public void openAnimated(Class<?> target, boolean finishCurrent, int enterAnim, int exitAnim) {
        launch(target, finishCurrent, null, enterAnim, exitAnim);
    }

    public void launchActivityAnimated(Class<?> target, boolean finishCurrent, int enterAnim, int exitAnim) {
        launch(target, finishCurrent, null, enterAnim, exitAnim);
    }

    public void navigateTo(Class<?> target, boolean finishCurrent, int enterAnim, int exitAnim) {
        launch(target, finishCurrent, null, enterAnim, exitAnim);
    }
}
