/*
 * Builds a photo collage on a square grid of cells, one picked image per cell. The chosen shape
 * decides the grid's rows and columns. setShape rebuilds the cells and reloads stored images into
 * them by cell index. The border seek bar and colour picker share borderWidth and borderColor
 * through applyBorder. A picked image is saved under selectedIndex and shown in that cell. The
 * restore action clears the paths and rebuilds the current shape, so the grid is empty again.
 */
package com.torravo.collageframer.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.github.mata1.simpledroidcolorpicker.interfaces.OnColorChangedListener;
import com.github.mata1.simpledroidcolorpicker.pickers.CircleColorPicker;
import com.torravo.collageframer.R;
import com.torravo.collageframer.StickerConstants;
import com.torravo.collageframer.adapter.SelectableAdapter;
import com.torravo.collageframer.adapter.ShapeAdapter;
import com.torravo.collageframer.listener.IntCallback;
import com.torravo.collageframer.listener.NoopSeekBarListener;
import com.torravo.collageframer.util.FileUtil;
import com.torravo.collageframer.view.ExchgImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class MMultiImageActivity extends BaseMActivity {

    GridLayout gridLayout;

    CircleColorPicker borderColorPicker;

    /**
     * borderWidth is the padding in pixels on all four sides of every cell. borderColor starts at
     * 0, which as an ARGB int is fully transparent, so no border colour shows until the picker
     * reports one.
     */
    int borderWidth = 5, borderColor;

    //<position,picpath>
    SparseArray<String> imagePaths = new SparseArray<>();
    /**
     * Index of the cell that the next picked image goes into. Only selectedIndexListener updates
     * it, with the index each cell's ExchgImageView was built with.
     */
    int selectedIndex;
    ShapeAdapter shapeAdapter;
    int shapeId = R.drawable.shape1;

    /**
     * Shared by every cell load. It resizes the finished image view inside its FrameLayout parent
     * so small images fill the cell and larger ones keep their own pixel size.
     */
    SimpleImageLoadingListener cellImageLoadListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
            if (loadedImage == null) {
                return;
            }
            try {
                //set optimized size
                int w = view.getWidth(), h = view.getHeight();
                // Example: in a 360x360 cell, a 200x300 bitmap fits both ways and gets
                // MATCH_PARENT. A 400x300 bitmap is too wide and gets 400x300 params.
                FrameLayout.LayoutParams pParams = loadedImage.getWidth() < w && loadedImage.getHeight() < h ? new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT) : new FrameLayout.LayoutParams(loadedImage.getWidth(), loadedImage.getHeight());
                view.setLayoutParams(pParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);
        initViews();
        bannerView = findViewById(R.id.smt_ad);
        bannerView.loadCurrentAd();
    }

    private final void initViews() {
        final int[] workViewIds = new int[]{R.id.menu_shape, R.id.menu_border, R.id.menu_sticker, R.id.menu_text, R.id.restore};
        for (int id : workViewIds) {
            findViewById(id).setOnClickListener(this);
        }
        gridLayout = findViewById(R.id.gridLayout);
        borderColorPicker = findViewById(R.id.borderColorPicker);
        // The image panel is a square with each side equal to the screen width. buildCells relies
        // on this when it divides the grid width for both cell width and cell height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.widthPixels);
        findViewById(R.id.image_panel).setLayoutParams(params);
        RecyclerView rv = findViewById(R.id.shapeRecyclerView);
        shapeAdapter = new ShapeAdapter(appContext);
        rv.setAdapter(shapeAdapter);
        // Position 0 is shape1, which matches the initial shapeId.
        shapeAdapter.setSelectedPosition(0);
        shapeAdapter.setListener(new SelectableAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RecyclerView.Adapter<?> adapter, int selectedPos) {
                setShape(shapeAdapter.getSelectedItem());
                // Picking a shape also closes the panel, by sending the close button through
                // onClick as if it were tapped.
                onClick(findViewById(R.id.close_panel));
            }
        });
        rv.setLayoutManager(new GridLayoutManager(appContext, 4));
        shapeAdapter.addItem(R.drawable.shape1);
        shapeAdapter.addItem(R.drawable.shape2);
        shapeAdapter.addItem(R.drawable.shape3);
        shapeAdapter.addItem(R.drawable.shape4);
        shapeAdapter.addItem(R.drawable.shape5);
        shapeAdapter.addItem(R.drawable.shape6);
        shapeAdapter.addItem(R.drawable.shape7);
        shapeAdapter.addItem(R.drawable.shape8);
        shapeAdapter.addItem(R.drawable.shape9);
        shapeAdapter.notifyDataSetChanged();
        setShape(shapeId);
        SeekBar bar = findViewById(R.id.borderSeekBar);
        // The progress is set before the listener is attached, so this first value does not call
        // applyBorder.
        bar.setProgress(borderWidth);
        bar.setOnSeekBarChangeListener(new NoopSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                super.onProgressChanged(seekBar, progress, fromUser);
                borderWidth = progress;
                applyBorder();
            }
        });
        borderColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                borderColor = color;
                applyBorder();
            }
        });
    }

    private final void applyBorder() {
        // The border is the grid background showing through each cell's padding. Changing either
        // value repaints every current cell.
        gridLayout.setBackgroundColor(borderColor);
        for (int i = 0; i < gridLayout.getChildCount(); i++) {
            gridLayout.getChildAt(i).setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
        }
    }

    private final void setShape(int shapeId) {
        try {
            this.shapeId = shapeId;
            // Old cells are dropped first, so the new row and column counts apply to an empty grid
            // and buildCells starts from index 0.
            gridLayout.removeAllViews();
            switch (shapeId) {
                case R.drawable.shape1:
                    gridLayout.setColumnCount(1);
                    gridLayout.setRowCount(1);
                    break;
                case R.drawable.shape2:
                    gridLayout.setColumnCount(1);
                    gridLayout.setRowCount(2);
                    break;
                case R.drawable.shape3:
                    gridLayout.setColumnCount(1);
                    gridLayout.setRowCount(3);
                    break;
                case R.drawable.shape4:
                    gridLayout.setColumnCount(2);
                    gridLayout.setRowCount(1);
                    break;
                case R.drawable.shape5:
                    gridLayout.setColumnCount(3);
                    gridLayout.setRowCount(1);
                    break;
                case R.drawable.shape6:
                    gridLayout.setColumnCount(2);
                    gridLayout.setRowCount(2);
                    break;
                case R.drawable.shape7:
                    gridLayout.setColumnCount(2);
                    gridLayout.setRowCount(3);
                    break;
                case R.drawable.shape8:
                    gridLayout.setColumnCount(3);
                    gridLayout.setRowCount(2);
                    break;
                case R.drawable.shape9:
                    gridLayout.setColumnCount(3);
                    gridLayout.setRowCount(3);
                    break;
                // An unknown id keeps the previous counts, so the grid is rebuilt with the same
                // layout.
                default:
                    break;
            }
            // Example: shape7 sets 2 columns and 3 rows, so 6 cells are built.
            buildCells(gridLayout.getRowCount() * gridLayout.getColumnCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final void buildCells(int cellsNum) {
        if (cellsNum <= 0) {
            return;
        }
        float containerW = gridLayout.getWidth();
        int lineNum = gridLayout.getRowCount(), colNum = gridLayout.getColumnCount();
        // A single column or row fills the parent. Otherwise the grid width is split evenly, and
        // the row height also divides the width because the panel is square. Example: a 1080 px
        // grid with 3 columns and 2 rows gives cells 360 wide and 540 high.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(colNum == 1 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (containerW / colNum), lineNum == 1 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (containerW / lineNum));
        ViewGroup.LayoutParams imageViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < cellsNum; i++) {
            FrameLayout fl = new FrameLayout(appContext);
            fl.setMotionEventSplittingEnabled(true);
            // Each cell is an outer FrameLayout, then an inner grey FrameLayout, then an
            // ExchgImageView. onActivityResult walks the same child-0 chain to reach the image.
            gridLayout.addView(fl, params);
            FrameLayout innerFl = new FrameLayout(appContext);
            innerFl.setBackgroundColor(Color.parseColor("#aaaaaa"));
            innerFl.setMotionEventSplittingEnabled(true);
            fl.addView(innerFl, params);
            ExchgImageView ivExchg = new ExchgImageView(appContext);
            ivExchg.setExchangeTarget(this, i, selectedIndexListener);
            // The stored path is turned into a file URI for the image loader.
            loadCellImage(ivExchg, "file://" + imagePaths.get(i));
            innerFl.addView(ivExchg, imageViewParams);
        }
        applyBorder();
    }

    private final void loadCellImage(ImageView ivExchg, String path) {
        try {
            if (ivExchg == null || TextUtils.isEmpty(path)) {
                return;
            }
            // Loads asynchronously. cellImageLoadListener resizes the view when the bitmap
            // arrives.
            ImageLoader.getInstance().displayImage(path, ivExchg, cellImageLoadListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handed to every cell's ExchgImageView together with that cell's index. It records which cell
     * the next picked image belongs to.
     */
    IntCallback selectedIndexListener = new IntCallback() {
        @Override
        public void onIndexChanged(int index) {
            selectedIndex = index;
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.menu_shape:
                showPanel(R.id.view_shape_panel);
                break;
            case R.id.menu_border:
                showPanel(R.id.view_shape_border_panel);
                break;
            case R.id.menu_sticker:
                showPanel(R.id.view_sticker_panel);
                break;
            case R.id.menu_text:
                showPanel(R.id.view_text_panel);
                break;
            case R.id.restore:
                // Paths are cleared before setShape, so the rebuilt cells load no images.
                // rootView's children are removed and a new file name is generated.
                imagePaths.clear();
                setShape(shapeId);
                rootView.removeAllViews();
                generateFileName();
                break;
        }
    }

    @Override
    protected String getHelpPrefKey() {
        return StickerConstants.helpStatusKey;
    }

    private final void showPanel(int panelViewId) {
        try {
            if (findViewById(panelViewId) == null) {
                return;
            }
            findViewById(R.id.view_shape_panel).setVisibility(panelViewId == R.id.view_shape_panel ? View.VISIBLE : View.GONE);
            findViewById(R.id.view_shape_border_panel).setVisibility(panelViewId == R.id.view_shape_border_panel ? View.VISIBLE : View.GONE);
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

    @Override
    protected void confirmExit() {
        // Only asks through the base class when there is work to lose: a picked image or anything
        // added to rootView. Otherwise it closes at once.
        if (imagePaths.size() > 0 || rootView.getChildCount() > 0) {
            super.confirmExit();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        // Request 1 returns a picked image. The cell at selectedIndex must still exist, or nothing
        // is stored.
        if (requestCode == 1) { //select image
            try {
                String path = FileUtil.getFilePath(appContext, data.getData());
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                ViewGroup vg = (ViewGroup) gridLayout.getChildAt(selectedIndex);
                if (vg == null) {
                    return;
                }
                // These steps go outer FrameLayout, then inner FrameLayout, then ExchgImageView,
                // matching the nesting built in buildCells.
                vg = (ViewGroup) vg.getChildAt(0);
                ImageView ivExchg = (ImageView) vg.getChildAt(0);
                if (path == null) {
                    return;
                }
                // The path is recorded before loading, so a later shape change or rebuild shows
                // this image again in the same cell index.
                imagePaths.put(selectedIndex, path);
                loadCellImage(ivExchg, "file://" + path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
