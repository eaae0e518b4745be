/*
 * Editor screen where the user places image and text stickers on a sticker layout, then saves or
 * shares the composed image panel as a PNG. onCreate picks one file name, and each onStart runs
 * the one-time view setup and the permission check. The sticker grid's first tile opens the
 * gallery (request code 2); the other tiles add a recorded image file. The text field and colour
 * picker add text stickers. Share captures and saves the panel on the shared executor before
 * handing the file to a share intent. Back and the previous button go through an exit dialog that
 * can save before finishing. A receiver rebuilds the grid when the sticker import broadcast
 * arrives.
 */
package com.torravo.collageframer.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.android.library.advertising.Utils;
import com.github.mata1.simpledroidcolorpicker.interfaces.OnColorChangedListener;
import com.github.mata1.simpledroidcolorpicker.pickers.CircleColorPicker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torravo.collageframer.AppConstants;
import com.torravo.collageframer.R;
import com.torravo.collageframer.adapter.ImageAdapter;
import com.torravo.collageframer.adapter.SelectableAdapter;
import com.torravo.collageframer.dialog.ExitDialog;
import com.torravo.collageframer.util.CacheDb;
import com.torravo.collageframer.util.FileUtil;
import com.torravo.collageframer.util.ImageUtils;
import com.torravo.collageframer.view.StisRootView;
import com.torravo.collageframer.view.StisTextView;
import com.torravo.collageframer.view.StisView;

import java.io.File;
import java.util.List;
import java.util.concurrent.Future;

public class BaseMActivity extends BaseActivity {
    String fileName;
    Future saveTask;
    boolean stickersInitialized;

    EditText textInput;
    CircleColorPicker colorPicker;
    ValueAnimator helpAnimator;

    StisRootView rootView;
    ImageAdapter stickerAdapter;
    FrameLayout.LayoutParams stickerParams;
    ExitDialog confirmDialog;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        generateFileName();
    }

    protected final void generateFileName() {
        // The name is fixed for the life of the activity unless this is called again, so a share
        // and a later save both write to the same file under Pictures.
        fileName = Utils.generateName() + ".png";
    }

    private final void initViews() {
        try {
            // onStart calls this every time the screen becomes visible. The flag limits listener
            // setup, grid loading and receiver registration to the first call, which matches the
            // single unregisterReceiver in onDestroy.
            if(stickersInitialized) return;
            stickersInitialized = true;

            findViewById(R.id.previous).setOnClickListener(this);
            findViewById(R.id.close_panel).setOnClickListener(this);
            findViewById(R.id.add_sticker_text).setOnClickListener(this);
            findViewById(R.id.share).setOnClickListener(this);
            // consume touches so they don't reach the views below the panel
            findViewById(R.id.effectPanel).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    return true;
                }
            });

            rootView = findViewById(R.id.stickerLayout);
            RecyclerView stickerRecyclerView = findViewById(R.id.stickerRecyclerView);
            stickerAdapter = new ImageAdapter(appContext);
            stickerRecyclerView.setAdapter(stickerAdapter);
            stickerAdapter.setListener(new SelectableAdapter.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final RecyclerView.Adapter<?> adapter, int position) {
                    // Position 0 is the add tile that reloadStickers always puts first. It opens
                    // the gallery, and the picked image comes back in onActivityResult under
                    // request code 2.
                    if(position == 0) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, 2);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // Every item after position 0 is a file path String from CacheDb, which
                        // addSticker loads as a file URI.
                        Object o = stickerAdapter.getItem(position);
                        addSticker(o);
                    }
                    // Reuses the close-panel branch of onClick, which hides the keyboard and then
                    // hides the panel, so the panel closes after any choice.
                    onClick(findViewById(R.id.close_panel));
                }
            });
            // Four columns, so the add tile and the first three recent files fill the first row.
            stickerRecyclerView.setLayoutManager(new GridLayoutManager(appContext, 4));
            reloadStickers();

            colorPicker = findViewById(R.id.colorPicker);
            textInput = findViewById(R.id.text);
            colorPicker.setOnColorChangedListener(new OnColorChangedListener(){
                @Override public void onColorChanged(int color){
                    textInput.setTextColor(color);
                }
            });

            // Registered once here and removed in onDestroy; it rebuilds the grid after
            // StisLoadService broadcasts that its import finished.
            registerReceiver(refreshReceiver, new IntentFilter(AppConstants.stickersLoadedAction));

            // Starts the help overlay unless the user dismissed it earlier.
            showHelpAnimation();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.previous:
                confirmExit();
                break;
            case R.id.help_shape_page:
                try {
                    // Stops the looping help animation and stores 1 under the help key. That makes
                    // showHelpAnimation return early on every later setup.
                    cancelAnimator(helpAnimator);
                    view.setVisibility(View.GONE);
                    SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                    sp.edit().putInt(getHelpPrefKey(), 1).apply();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.close_panel:
                FileUtil.hideKeyboard(this);
                // The panel is hidden 100 ms later through the handler, after the keyboard hide
                // request.
                handler.postDelayed(hideEffectPanel, 100);
                break;
            case R.id.add_sticker_text:
                String text = textInput.getText().toString();
                // Empty input shows a toast and returns before the panel-closing call, so the
                // panel stays open for the user to type.
                if(TextUtils.isEmpty(text)) {
                    Utils.showToast(getString(R.string.text_hint));
                    return;
                }
                addTextSticker(text);
                textInput.setText("");
                onClick(findViewById(R.id.close_panel));
                break;
            case R.id.share:
                // Makes BaseActivity.onRestart load a fresh interstitial when the user returns
                // from the share target.
                pendingRestart = true;
                showLoading();
                // Runs on the main thread before the capture task is submitted.
                rootView.prepareForCapture();

                // The capture and PNG write run on the shared executor. The task is kept in
                // saveTask so onDestroy can cancel it.
                saveTask = AppConstants.executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bitmap bmp = ImageUtils.captureView(findViewById(R.id.image_panel));
                            File parentDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConstants.appName);
                            File imageFile = new File(parentDir, fileName);
                            ImageUtils.saveBitmap(bmp, imageFile);
                            // saveBitmap deletes the file when it fails, so the share starts only
                            // after a successful write.
                            if(imageFile != null && imageFile.exists()) FileUtil.shareFile(appContext, imageFile);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // The loading dialog is dismissed on the main thread whether or not the
                        // save or share worked.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        });
                    }
                });
                break;
        }
    }

    /**
     * Kept in a field so the same Runnable is posted each time the panel closes.
     */
    Runnable hideEffectPanel = new Runnable() {
        @Override public void run() {
            findViewById(R.id.effectPanel).setVisibility(View.GONE);
        }
    };

    private void showHelpAnimation() {
        try {
            SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            // 0, the default, means the overlay was never dismissed under this key.
            int pref = sp.getInt(getHelpPrefKey(), 0);
            if(pref != 0) return;

            findViewById(R.id.help_shape_page).setVisibility(View.VISIBLE);
            findViewById(R.id.help_shape_page).setOnClickListener(this);
            // Over 200 ms the offset goes from 0 to 1, and the spot grows from scale 0 to 3 while
            // fading from alpha 1 to 0. At offset 0.5, for example, the scale is 1.5 and the alpha
            // 0.5.
            helpAnimator = ValueAnimator.ofFloat(0, 1f);
            helpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator value) {
                    try {
                        float offset = (float) value.getAnimatedValue();
                        View spot = findViewById(R.id.water_spot_shape);
                        spot.setScaleX(3f * offset);
                        spot.setScaleY(3f * offset);
                        spot.setAlpha(1f - offset);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            helpAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    View pop = findViewById(R.id.view_image_pop);
                    // Toggles the pop view at each start, so it shows on every other cycle of the
                    // loop.
                    if(pop.getVisibility() == View.VISIBLE) pop.setVisibility(View.GONE); else pop.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Restarts the animation 1500 ms after each run, forming an endless loop. Only
                    // cancelAnimator stops it, because it removes this listener before cancelling.
                    helpAnimator.setStartDelay(1500);
                    helpAnimator.start();
                }
            });

            helpAnimator.setDuration(200);
            helpAnimator.setInterpolator(new AccelerateInterpolator());
            helpAnimator.setRepeatMode(ValueAnimator.RESTART);
            // The first run waits 500 ms; later runs use the 1500 ms delay set in onAnimationEnd.
            helpAnimator.setStartDelay(500);
            helpAnimator.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected final void reloadStickers() {
        // The grid is rebuilt from scratch with the add tile at index 0 and then the recent file
        // paths. A null list leaves only the add tile.
        stickerAdapter.clearItems();
        stickerAdapter.addItem(R.drawable.ic_add_sticker);
        List<String> savedImages = CacheDb.listRecentFiles();
        if(savedImages != null) {
            for(String file : savedImages) {
                stickerAdapter.addItem(file);
            }
        }
        stickerAdapter.notifyDataSetChanged();
    }

    private final SimpleImageLoadingListener imageLoadListener = new SimpleImageLoadingListener(){
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);

            // Sizing rule: if both sides are smaller than the default, the sticker becomes a
            // default square. If both sides are at least the screen width, it becomes a
            // screen-width square; otherwise it keeps its own size. With a default of 200 and a
            // 1080-pixel-wide screen, 150x120 becomes 200x200, 1200x1500 becomes 1080x1080, and
            // 150x800 stays 150x800.
            int defaultSize = resources.getDimensionPixelSize(R.dimen.sticker_default_size);
            FrameLayout.LayoutParams lp;
            if(loadedImage.getWidth() < defaultSize && loadedImage.getHeight() < defaultSize) {
                lp = new FrameLayout.LayoutParams(defaultSize, defaultSize);
            } else if(loadedImage.getWidth() >= displayMetrics.widthPixels && loadedImage.getHeight() >= displayMetrics.widthPixels) {
                lp = new FrameLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.widthPixels);
            } else {
                lp = new FrameLayout.LayoutParams(loadedImage.getWidth(), loadedImage.getHeight());
            }
            lp.gravity = Gravity.CENTER;

            // The sticker view is attached only when loading completes, so an image that fails to
            // load adds nothing to the layout.
            rootView.addView(view, lp);
            view.bringToFront();
        }
    };

    protected final void addSticker(Object res) {
        // A null item adds nothing.
        if(res == null) return;

        StisView view = new StisView(appContext);
        if (res instanceof String) {
            ImageLoader.getInstance().displayImage("file://" + res, view, imageLoadListener);
            // Only file paths are recorded in CacheDb, so they show up among the recent files in
            // the grid; drawable resources are not recorded.
            CacheDb.recordFile((String)res);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + res, view, imageLoadListener);
        }
    }

    protected final void addTextSticker(String text) {
        if(TextUtils.isEmpty(text)) return;

        StisTextView view = new StisTextView(appContext);
        view.setText(text);
        view.setTextColor(colorPicker.getColor());

        // The layout params are built once and the same object is shared by every text sticker,
        // all centred at the same size.
        if (stickerParams == null) {
            int w = resources.getDimensionPixelSize(R.dimen.sticker_text_width);
            int h = resources.getDimensionPixelOffset(R.dimen.sticker_text_height);
            stickerParams = new FrameLayout.LayoutParams(w, h);
            stickerParams.gravity = Gravity.CENTER;
        }
        rootView.addView(view, stickerParams);
        view.bringToFront();
    }

    @Override protected void onStart() {
        super.onStart();
        // Runs on every start, but both calls repeat no work: initViews returns after its first
        // run, and the permission request is made only while a permission is missing.
        initViews();
        requestAppPermissions();
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        // cancel(true) interrupts a capture or save still running when the activity is destroyed.
        if(saveTask != null) saveTask.cancel(true);
        cancelAnimator(helpAnimator);
        unregisterReceiver(refreshReceiver);
    }

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            // Rebuilds the grid so files recorded by the import appear without reopening the
            // screen.
            if (intent.getAction().equals(AppConstants.stickersLoadedAction)) reloadStickers();
        }
    };

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first press of a held back key opens the dialog. Returning true for every
            // back event keeps the default back handling from closing the screen without the
            // dialog.
            if (event.getRepeatCount() == 0) confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected String getHelpPrefKey() {
        // Key under which the help overlay's dismissal is stored; this base returns null.
        return null;
    }

    protected void confirmExit() {
        // The dialog and its listener are created on first use and reused on every later exit
        // attempt.
        if (confirmDialog == null) {
            confirmDialog = new ExitDialog(appContext, new ExitDialog.OnResultListener() {
                @Override public void onResult(boolean save) {
                    // Choosing save captures and saves on the executor, then finishes only if the
                    // file exists. Choosing not to save finishes at once without writing anything.
                    if (save) {
                        showLoading();
                        rootView.prepareForCapture();

                        saveTask = AppConstants.executor.submit(new Runnable() {
                            @Override public void run() {
                                boolean saved = false;
                                try {
                                    Bitmap bmp = ImageUtils.captureView(findViewById(R.id.image_panel));
                                    File parentDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConstants.appName);
                                    File imageFile = new File(parentDir, fileName);
                                    ImageUtils.saveBitmap(bmp, imageFile);
                                    // saveBitmap swallows its errors and leaves no file after one.
                                    saved = imageFile.exists();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                final boolean success = saved;

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A failed save keeps the screen open, so the picture is not lost.
                                        if (!success) {
                                            hideLoading();
                                            Utils.showToast(appContext.getString(R.string.save_failed));
                                            return;
                                        }
                                        // The loading dialog is still showing here. finish leads
                                        // to BaseActivity.onDestroy, whose hideLoading call
                                        // dismisses it.
                                        Utils.showToast(appContext.getString(R.string.success));

                                        // Runs on the main thread after a successful save.
                                        finish();
                                    }
                                });
                            }
                        });
                    } else {
                        finish();
                    }
                }
            });
        }

        confirmDialog.show();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns here without changes.
        if (resultCode != RESULT_OK) return;

        // 2 is the request code used by the add tile in the sticker grid.
        if (requestCode == 2) {
            String  filePath = FileUtil.getFilePath(appContext, data.getData());
            // A path that cannot be resolved is ignored.
            if (TextUtils.isEmpty(filePath)) return;

            // The path is recorded and added to the layout, and the grid is rebuilt so the picked
            // image appears among the recent files.
            CacheDb.recordFile(filePath);
            addSticker(filePath);
            reloadStickers();
        }
    }
}
