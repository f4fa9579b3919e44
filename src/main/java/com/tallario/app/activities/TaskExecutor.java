/*
 * execute is a plain alias of post.
 */
package com.tallario.app.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity that background work hands its results back to: post and execute run the task on
 * the activity's UI thread, and drop it once the activity is destroyed.
 */
public abstract class TaskExecutor extends AppCompatActivity {

    public static void post(TaskExecutor executor, Runnable task) {
        // The destroyed check runs only when post is called. runOnUiThread runs the task at once
        // on the UI thread, and otherwise queues it there.
        if (!executor.isDestroyed()) {
            executor.runOnUiThread(task);
        }
    }

    public static void execute(TaskExecutor executor, Runnable task) {
        post(executor, task);
    }
}
