/*
 * Start screen of the app. It opens one of three editors (magazine cover, grid collage, picture in
 * picture) and sets pendingRestart each time. Back must be pressed twice within 1.5 seconds to
 * leave. On the second press a preloaded interstitial is shown if ready, and closing it finishes
 * the activity. Otherwise the activity finishes directly.
 */
package com.torravo.collageframer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.android.library.advertising.Utils;
import com.android.library.callback.AdCallbackAdapter;
import com.android.library.view.InterstitialManager;
import com.torravo.collageframer.R;

public class MainActivity extends BaseActivity {

    InterstitialManager exitInterstitial;

    /**
     * Time of the last back press that showed the exit tip, in milliseconds since the epoch. At 0,
     * the first press always shows the tip.
     */
    long lastBackPressTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        bannerView = findViewById(R.id.smt_ad);
        bannerView.loadCurrentAd();
        initExitInterstitial();
    }

    private final void initExitInterstitial() {
        exitInterstitial = new InterstitialManager(appContext, false);
        // Finishing happens only after the ad closes, so the exit waits for the user to dismiss
        // it.
        exitInterstitial.setListener(new AdCallbackAdapter() {
            @Override
            public void onClosed() {
                super.onClosed();
                finish();
            }
        });
        exitInterstitial.loadNextAd();
    }

    private final void initViews() {
        findViewById(R.id.magazine).setOnClickListener(this);
        findViewById(R.id.collage).setOnClickListener(this);
        findViewById(R.id.pip).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.magazine:
                startActivity(new Intent(appContext, MagazineCoverMakeActivity.class));
                pendingRestart = true;
                break;
            case R.id.collage:
                startActivity(new Intent(appContext, MMultiImageActivity.class));
                pendingRestart = true;
                break;
            case R.id.pip:
                startActivity(new Intent(appContext, PicInPictureCreateActivity.class));
                pendingRestart = true;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exitInterstitial.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats from a held key are ignored. Returning true consumes the back key, so the
        // default finish never runs here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Example: presses 1200 ms apart exit. Presses 2000 ms apart just reset the timer and
            // show the tip again.
            if ((System.currentTimeMillis() - lastBackPressTime) < 1500) {
                handleBackPress();
            } else {
                lastBackPressTime = System.currentTimeMillis();
                Utils.showToast(getString(R.string.exit_tip));
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private final void handleBackPress() {
        if (!exitInterstitial.isReady()) {
            finish();
        } else {
            exitInterstitial.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        requestAppPermissions();
        // Runs on every start, not just the first, together with the permission request.
        Utils.createShortcut(appContext, getString(R.string.app_name), R.mipmap.ic_launcher);
    }
}
