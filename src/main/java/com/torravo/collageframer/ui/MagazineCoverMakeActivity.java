/*
 * Makes a magazine cover. The user picks a background photo, and a cover overlay is chosen from
 * images in the app's "covers" asset folder. initViews fills the cover list and shows the first
 * overlay. It sizes the image panel to the screen width with a 14:19 width-to-height ratio. A
 * picked photo loads asynchronously. It resizes and fills the exchangeable image view and is
 * passed to the cover adapter as a preview bitmap. Restore clears the photo, the preview and
 * everything added to rootView.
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
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torravo.collageframer.R;
import com.torravo.collageframer.StickerConstants;
import com.torravo.collageframer.adapter.CoverAdapter;
import com.torravo.collageframer.adapter.SelectableAdapter;
import com.torravo.collageframer.util.FileUtil;
import com.torravo.collageframer.view.ExchgImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Arrays;
import java.util.List;

public class MagazineCoverMakeActivity extends BaseMActivity {

    /**
     * Shows the overlay image selected in the cover list.
     */
    ImageView coverImage;
    ExchgImageView exchangeImageView;
    /**
     * Panel size in pixels, set in initViews. updateCoverLayout uses it to decide whether a photo
     * fills the panel.
     */
    int coverWidth, coverHeight;
    CoverAdapter coverAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine);
        // All view setup happens in initViews, which needs the content view set first.
        initViews();
        bannerView = findViewById(R.id.smt_ad);
        bannerView.loadCurrentAd();
    }

    @Override
    protected String getHelpPrefKey() {
        return StickerConstants.helpStatus1Key;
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
            case R.id.restore:
                rootView.removeAllViews();
                // Clearing the adapter's preview and refreshing it makes the cover list drop the
                // old photo as well.
                exchangeImageView.setImageBitmap(null);
                coverAdapter.setPreviewBitmap(null);
                coverAdapter.notifyDataSetChanged();
                generateFileName();
                break;
        }
    }

    private final void showPanel(int panelViewId) {
        try {
            if (findViewById(panelViewId) == null) {
                return;
            }
            // Exactly one of the three sub-panels stays visible. The shared effectPanel fades in
            // only when it was hidden, so switching tabs does not replay the animation.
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

    private final void loadCovers() {
        try {
            coverAdapter.clearItems();
            // Lists every file name in the "covers" asset folder, in the order AssetManager
            // returns them. If listing fails, the exception is printed and the adapter stays
            // empty.
            List<String> assets = Arrays.asList(getAssets().list("covers"));
            coverAdapter.addItems(assets);
            coverAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final void initViews() {
        RecyclerView rv = findViewById(R.id.coverRecyclerView);
        // The adapter must exist before loadCovers fills it and before getItem(0) below.
        rv.setLayoutManager(new GridLayoutManager(this.appContext, 2));
        coverAdapter = new CoverAdapter(appContext);
        rv.setAdapter(coverAdapter);
        rv.addItemDecoration(new DividerItemDecoration(appContext, DividerItemDecoration.HORIZONTAL));
        SelectableAdapter.OnItemSelectedListener selectedItemListener = new SelectableAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RecyclerView.Adapter<?> adapter, int selectedPos) {
                String file = coverAdapter.getItem(selectedPos);
                ImageLoader.getInstance().displayImage("assets://covers/" + file, coverImage);
            }
        };
        coverAdapter.setListener(selectedItemListener);
        loadCovers();
        final int[] effects = new int[]{R.id.menu_sticker, R.id.menu_text, R.id.menu_cover, R.id.restore};
        for (int id : effects) {
            View view = findViewById(id);
            view.setOnClickListener(this);
        }
        coverImage = findViewById(R.id.cover_image);
        // Shows the first cover right away, which requires the "covers" folder to hold at least
        // one file.
        ImageLoader.getInstance().displayImage("assets://covers/" + coverAdapter.getItem(0), coverImage);
        exchangeImageView = findViewById(R.id.exchangeImageView);
        // Index 0 with no listener: this screen has a single exchangeable image, so there is no
        // selected index to track.
        exchangeImageView.setExchangeTarget(this, 0, null);
        coverWidth = displayMetrics.widthPixels;
        // Example: a 1080 px wide screen gives 1080 * 19 / 14 = 1465.7, truncated to a 1465 px
        // tall cover.
        coverHeight = (int) (coverWidth * 1.0f * 19 / 14);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(coverWidth, coverHeight);
        findViewById(R.id.image_panel).setLayoutParams(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 1) { //select image
            try {
                String path = FileUtil.getFilePath(appContext, data.getData());
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                path = "file://" + path;
                // The photo is decoded off the UI thread. The callback then sizes the view, shows
                // the bitmap and passes it to the cover adapter for its previews.
                ImageLoader.getInstance().loadImage(path, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        updateCoverLayout(loadedImage);
                        exchangeImageView.setImageBitmap(loadedImage);
                        coverAdapter.setPreviewBitmap(loadedImage);
                        coverAdapter.notifyDataSetChanged();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final void updateCoverLayout(Bitmap image) {
        if (image == null) {
            return;
        }
        try {
            //set optimized size
            FrameLayout.LayoutParams pParams = (image.getWidth() < coverWidth && image.getHeight() < coverHeight) ? new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT) : new FrameLayout.LayoutParams(image.getWidth(), image.getHeight());
            exchangeImageView.setLayoutParams(pParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
