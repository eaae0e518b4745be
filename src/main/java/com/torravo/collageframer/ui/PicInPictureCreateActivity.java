/*
 * Picture-in-picture editor. A background photo is decoded off the UI thread, blurred, and shown
 * both sharp in an exchangeable image view and blurred through LPView. A frame chosen from the
 * "icons" asset list supplies a cover bitmap and a mask bitmap to LPView. The frame and mask file
 * names are derived from the icon's name. On start, a default background loads and the adapter's
 * current selection is applied. A photo returned from the picker replaces the background by the
 * same path.
 */
package com.torravo.collageframer.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.torravo.collageframer.AppConstants;
import com.torravo.collageframer.R;
import com.torravo.collageframer.StickerConstants;
import com.torravo.collageframer.adapter.PipCoverAdapter;
import com.torravo.collageframer.adapter.SelectableAdapter;
import com.torravo.collageframer.util.BitmapBlur;
import com.torravo.collageframer.util.FileUtil;
import com.torravo.collageframer.view.ExchgImageView;
import com.torravo.collageframer.view.LPView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class PicInPictureCreateActivity extends BaseMActivity {

    ExchgImageView exchangeImageView;
    LPView lpView;
    PipCoverAdapter iconAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip);
        bannerView = findViewById(R.id.smt_ad);
        bannerView.loadCurrentAd();
        // initViews creates iconAdapter, lpView and exchangeImageView, which loadDefaults
        // uses, so it must run first.
        initViews();
        loadDefaults();
    }

    private final void loadDefaults() {
        loadBackground("assets://imgs/default_back.png");
        // Calls the selection listener directly, so the adapter's current selection is applied
        // before the user taps anything.
        iconAdapter.getListener().onItemSelected(iconAdapter, iconAdapter.getSelectedPosition());
    }

    private final void initViews() {
        try {
            findViewById(R.id.menu_cover).setOnClickListener(this);
            findViewById(R.id.menu_sticker).setOnClickListener(this);
            findViewById(R.id.menu_text).setOnClickListener(this);
            lpView = findViewById(R.id.lp);
            // The image panel is square, with each side equal to the screen width. updateLayout
            // compares both image dimensions against that width.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.widthPixels);
            findViewById(R.id.image_panel).setLayoutParams(params);
            RecyclerView rv = findViewById(R.id.coverRecyclerView);
            iconAdapter = new PipCoverAdapter(this.appContext);
            rv.setAdapter(iconAdapter);
            SelectableAdapter.OnItemSelectedListener selectedItemListener = new SelectableAdapter.OnItemSelectedListener() {
                @Override
                public void onItemSelected(RecyclerView.Adapter<?> adapter, int selectedPos) {
                    try {
                        String file = iconAdapter.getItem(selectedPos);
                        // String.replace swaps every letter i in the name, not just the first.
                        // Example: "i3.png" becomes frame "f3.png" and mask "f3m.png". The mask
                        // name inserts "m" before the last dot. A name without a dot makes
                        // substring throw, which the catch block prints.
                        file = file.replace("i", "f");
                        String maskFile = file.substring(0, file.lastIndexOf(".")) + "m.png";
                        file = "assets://imgs/" + file;
                        // Both bitmaps are decoded synchronously on the calling thread before
                        // being handed to LPView together.
                        Bitmap coverBitmap = ImageLoader.getInstance().loadImageSync(file);
                        maskFile = "assets://imgs/" + maskFile;
                        Bitmap maskBitmap = ImageLoader.getInstance().loadImageSync(maskFile);
                        lpView.setBitmaps(maskBitmap, coverBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            iconAdapter.setListener(selectedItemListener);
            rv.addItemDecoration(new DividerItemDecoration(appContext, DividerItemDecoration.VERTICAL));
            rv.addItemDecoration(new DividerItemDecoration(appContext, DividerItemDecoration.HORIZONTAL));
            rv.setLayoutManager(new GridLayoutManager(appContext, 3));
            exchangeImageView = findViewById(R.id.exchangeImageView);
            exchangeImageView.setExchangeTarget(this, 0, null);
            iconAdapter.clearItems();
            // Every file in the "icons" asset folder becomes an item, in the order listed. The
            // listener must already be set so loadDefaults can call it afterwards.
            String[] icons = getAssets().list("icons");
            for (String icon : icons) {
                iconAdapter.addItem(icon);
            }
            iconAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final void updateLayout(Bitmap image) {
        //set optimized size
        FrameLayout.LayoutParams pParams = (image.getWidth() < displayMetrics.widthPixels && image.getHeight() < displayMetrics.widthPixels) ? new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT) : new FrameLayout.LayoutParams(image.getWidth(), image.getHeight());
        pParams.gravity = Gravity.CENTER;
        exchangeImageView.setLayoutParams(pParams);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.menu_cover:
                showPanel(R.id.view_cover_panel);
                break;
            case R.id.menu_sticker:
                showPanel(R.id.view_sticker_panel);
                break;
            case R.id.menu_text:
                showPanel(R.id.view_text_panel);
                break;
        }
    }

    @Override
    protected String getHelpPrefKey() {
        return StickerConstants.helpStatus2Key;
    }

    private final void showPanel(int panelViewId) {
        try {
            if (findViewById(panelViewId) == null) {
                return;
            }
            findViewById(R.id.view_cover_panel).setVisibility(panelViewId == R.id.view_cover_panel ? View.VISIBLE : View.GONE);
            findViewById(R.id.view_sticker_panel).setVisibility(panelViewId == R.id.view_sticker_panel ? View.VISIBLE : View.GONE);
            findViewById(R.id.view_text_panel).setVisibility(panelViewId == R.id.view_text_panel ? View.VISIBLE : View.GONE);
            View panel = findViewById(R.id.effectPanel);
            if (panel.getVisibility() != View.VISIBLE) {
                panel.setVisibility(View.VISIBLE);
                panel.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.fade_in_bottom));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty path is ignored, and a file that cannot be decoded leaves the background as it was.
     * Decoding (sized to the screen) and blurring run on the executor, and view updates are posted
     * back through handler, which also hides the loading indicator.
     */
    private final void loadBackground(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        showLoading();
        // The submitted task's future is kept in saveTask.
        saveTask = AppConstants.executor.submit(new Runnable() {

            @Override
            public void run() {
                final Bitmap bgBitmap = ImageLoader.getInstance().loadImageSync(path, new ImageSize(displayMetrics.widthPixels, displayMetrics.heightPixels));
                // Radius 25 is passed to BitmapBlur. The blur runs only when the decode produced a
                // bitmap.
                final Bitmap blurBmp = bgBitmap == null ? null : BitmapBlur.blurBitmap(bgBitmap, 25, false);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // When decoding failed, only hideLoading runs, so the indicator still
                        // closes and the previous background stays.
                        if (bgBitmap != null) {
                            updateLayout(bgBitmap);
                            exchangeImageView.setImageBitmap(bgBitmap);
                            lpView.setBlurBitmap(blurBmp);
                        }
                        hideLoading();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 1) { //select image
            String path = FileUtil.getFilePath(appContext, data.getData());
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // The picked file becomes a file URI and goes through loadBackground, replacing both
            // the sharp and the blurred background.
            path = "file://" + path;
            loadBackground(path);
        }
    }
}
