/*
 * Shows the launch layout for 800 ms and then opens PermissionsActivity, passing true and no extra
 * data.
 */
package com.tallario.app.activities;

import android.os.Bundle;
import android.os.Handler;

import com.tallario.app.R;


public class LaunchActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_launch);
        new Handler().postDelayed(new Runnable() {

            @Override
            public final void run() {
                LaunchActivity.this.openPermissions();
            }
        }, 800);
    }

    private void openPermissions() {
        openActivity(PermissionsActivity.class, true, null);
    }
}
