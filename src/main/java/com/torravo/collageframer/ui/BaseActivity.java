/*
 * Base activity that the editor screens build on. In onCreate it caches the context, display
 * metrics, fragment manager, resources and a never-null extras bundle. It shows a lazily created
 * loading dialog and rebuilds the interstitial on onRestart when a subclass has set
 * pendingRestart. On destroy it cancels network requests tied to its handler. It asks for storage,
 * phone-state and internet permissions through EasyPermissions under request code 1. The click,
 * request and permission callbacks are empty defaults that subclasses may override.
 */
package com.torravo.collageframer.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;

import com.android.library.network.CallbackHandler;
import com.android.library.network.RequestManager;
import com.android.library.network.Response;
import com.android.library.network.ResponseCallback;
import com.android.library.view.BannerView;
import com.android.library.view.InterstitialManager;
import com.torravo.collageframer.R;
import com.torravo.collageframer.dialog.LoadingDialog;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener, ResponseCallback,
        EasyPermissions.PermissionCallbacks {
    Context appContext;
    BaseActivity self;
    DisplayMetrics displayMetrics;
    FragmentManager fragmentManager;
    Bundle extras;
    Resources resources;
    LoadingDialog loadingDialog;
    BannerView bannerView;
    InterstitialManager interstitialManager;
    public boolean pendingRestart;
    boolean destroyed;

    /**
     * Requests registered with this handler are cancelled in onDestroy. Subclasses also post
     * main-thread work to it, such as hiding the effect panel and dismissing the loading dialog
     * after a background save.
     */
    CallbackHandler handler = new CallbackHandler(this);

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        self = this;

        displayMetrics = getResources().getDisplayMetrics();

        Intent intent = getIntent();
        extras = intent.getExtras();
        // Replacing a missing bundle with an empty one lets subclasses read extras without a null
        // check.
        if(extras == null) extras = new Bundle();

        fragmentManager = getFragmentManager();
        resources = getResources();
    }

    public void showLoading() {
        // The dialog is created on first use and the same instance is reused by every later
        // showLoading and hideLoading call.
        if(loadingDialog == null) loadingDialog = new LoadingDialog(appContext);
        loadingDialog.show();
    }

    public void hideLoading() {
        // Does nothing if showLoading was never called.
        if(loadingDialog != null) loadingDialog.dismiss();
    }

    @Override protected void onResume() {
        super.onResume();

        com.b.a.b.b(appContext);
    }

    @Override protected void onPause() {
        super.onPause();

        com.b.a.b.a(appContext);
    }

    @Override protected void onRestart() {
        super.onRestart();

        if (bannerView != null) bannerView.refresh();

        // pendingRestart is set by the share action in BaseMActivity. It is cleared before the
        // reload, so each share triggers at most one new interstitial when the user comes back.
        if (pendingRestart && !destroyed) {
            pendingRestart = false;
            reloadInterstitial();
        }
    }

    /**
     * The previous manager is destroyed before it is replaced, so only one interstitial manager is
     * held at a time.
     */
    public final void reloadInterstitial() {
        if (interstitialManager != null) interstitialManager.destroy();
        interstitialManager = new InterstitialManager(appContext, true);
        interstitialManager.loadNextAd();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        destroyed = true;

        // Cancels pending requests registered with this activity's handler as part of tear-down.
        RequestManager.getInstance().cancelForHandler(handler);
        hideLoading();
        if (interstitialManager != null) interstitialManager.destroy();
    }

    /**
     * Listeners are removed before cancel because cancel calls onAnimationEnd on listeners. The
     * help animation in BaseMActivity restarts itself from onAnimationEnd, so cancelling first
     * would start it again.
     */
    protected final void cancelAnimator(ValueAnimator va) {
        if ( va != null ) {
            va.removeAllListeners();
            va.removeAllUpdateListeners();
            va.cancel();
        }
    }

    /**
     * The annotation's code 1 matches the request code below. After all permissions are granted,
     * EasyPermissions calls this method again; hasPermissions is then true and no second request
     * is made.
     */
    @AfterPermissionGranted(1)
    public void requestAppPermissions() {
        String[] perms = {Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The request is made only when at least one of the four permissions is missing.
        if (!EasyPermissions.hasPermissions(this, perms)) EasyPermissions.requestPermissions(this, getString(R.string.permission_tip), 1, perms);
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls back below and reruns @AfterPermissionGranted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Empty callbacks; a denial is ignored here unless a subclass overrides these.
     */
    @Override public void onPermissionsGranted(int requestCode, List<String> perms) {}

    @Override public void onPermissionsDenied(int requestCode, List<String> perms) {}

    @Override public void onClick(View view) {}

    @Override public void onRequestStart(Response response) {}

    @Override public void onRequestSuccess(Response response) {}

    @Override public void onRequestFailure(Response response) {}
}
