/*
 * Shows the loading layout, calls CacheDb.removeMissingFiles, and after a one-second delay posted
 * to the inherited handler finishes itself and starts MainActivity. onDestroy removes the pending
 * callback, so leaving the screen within that second stops MainActivity from opening.
 */
package com.torravo.collageframer.ui;

import android.content.Intent;
import android.os.Bundle;

import com.torravo.collageframer.R;
import com.torravo.collageframer.util.CacheDb;

public class StartActivity extends BaseActivity {
    Runnable openMainRunnable = new Runnable() {
        @Override
        public void run() {
            openMainActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        handler.postDelayed(openMainRunnable, 1000);
        CacheDb.removeMissingFiles();
    }

    private final void openMainActivity (){
        finish();
        startActivity(new Intent(appContext, MainActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the delayed launch if it has not run yet.
        handler.removeCallbacks(openMainRunnable);
    }
}
