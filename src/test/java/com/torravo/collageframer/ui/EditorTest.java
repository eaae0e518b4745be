/*
 * Runs, on the magazine editor, the jobs that every editor shares: image stickers from recent
 * files or a gallery pick, text stickers in the picked colour, dragging and deleting stickers, the
 * first-run help overlay, and saving or sharing the picture. Static helpers here, also used by
 * CollageTest, drive the menus, the touches and the photo pick. A test content provider answers
 * the media store query with a file path, and savedFile gives where a save lands under the public
 * Pictures folder.
 */
package com.torravo.collageframer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.torravo.collageframer.AppConstants;
import com.torravo.collageframer.AppTest;
import com.torravo.collageframer.My;
import com.torravo.collageframer.R;
import com.torravo.collageframer.StickerConstants;
import com.torravo.collageframer.util.CacheDb;
import com.torravo.collageframer.util.ImageUtils;
import com.torravo.collageframer.view.ExchgImageView;
import com.torravo.collageframer.view.StisTextView;
import com.torravo.collageframer.view.StisView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that every editor shares through BaseMActivity, run on the magazine editor. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest extends AppTest {

    static MagazineCoverMakeActivity open() {
        // setup takes the editor through create, start and resume, so its views are showing for
        // the helpers.
        return Robolectric.buildActivity(MagazineCoverMakeActivity.class).setup().get();
    }

    static View stickerTile(BaseMActivity editor, int position) {
        // Opening the sticker menu and idling lets the list bind its tiles. Position 0 is the add
        // tile that starts a gallery pick, and later positions are recent files, newest first.
        editor.findViewById(R.id.menu_sticker).performClick();
        idle();
        RecyclerView list = editor.findViewById(R.id.stickerRecyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_shape);
    }

    static StisTextView addText(BaseMActivity editor, String text) {
        editor.findViewById(R.id.menu_text).performClick();
        idle();
        editor.textInput.setText(text);
        editor.findViewById(R.id.add_sticker_text).performClick();
        // Returns the root view's last child, so null means the root view holds no sticker at all;
        // after earlier stickers, an ignored add would return the previous one.
        return editor.rootView.getChildCount() == 0 ? null : (StisTextView) editor.rootView.getChildAt(editor.rootView.getChildCount() - 1);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event timed now with no meta state: down and up at one point make a
        // tap, and a move between them makes a drag.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps the photo view and picks the file from the gallery, as its popup asks (code 1). */
    static void choosePhoto(BaseMActivity editor, ExchgImageView target, String path) {
        touch(target, MotionEvent.ACTION_DOWN, 5, 5);
        touch(target, MotionEvent.ACTION_UP, 5, 5);
        PopupWindow popup = shadowOf(My.app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.choose_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked file comes back as a file Uri; a media store content Uri goes through
        // MediaStoreProvider instead.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
    }

    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so a test can set the path before the provider is created; every query returns
         * it.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The row holds a single value, so the query must ask for exactly one column:
            // MatrixCursor rejects a row whose length differs from the column count.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void recentStickerOrGalleryPickBecomesASizedImageSticker() throws Exception {
        // 40x30 and 400x400 PNGs; only the small one is recorded before the editor opens, so it
        // becomes recent tile 1.
        String small = writePng(folder.newFile("small.png"), Color.GREEN, 40, 30);
        String large = writePng(folder.newFile("large.png"), Color.BLUE, 400, 400);
        CacheDb.recordFile(small);
        MagazineCoverMakeActivity editor = open();

        stickerTile(editor, 1).performClick();
        // The sticker appears once its image has loaded off the main thread, at the default size
        // on both sides whatever the 40x30 source is.
        waitFor(() -> editor.rootView.getChildCount() == 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editor.rootView.getChildAt(0).getLayoutParams();
        int defaultSize = editor.getResources().getDimensionPixelSize(R.dimen.sticker_default_size);
        assertEquals(defaultSize, params.width);
        assertEquals(defaultSize, params.height);
        assertTrue(editor.rootView.getChildAt(0) instanceof StisView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, editor.findViewById(R.id.effectPanel).getVisibility());

        stickerTile(editor, 0).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery answers with a media store row that holds the file's path.
        MediaStoreProvider.path = large;
        // Registering under MediaStore.AUTHORITY sends the query on the content Uri to
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The Uri ends in id 7 under external image content; the provider ignores the Uri and
        // answers with the path.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        waitFor(() -> editor.rootView.getChildCount() == 2);
        int width = editor.getResources().getDisplayMetrics().widthPixels;
        // The 400x400 pick becomes a square as wide as the screen and goes to the head of the
        // recent list, so the list now shows 3 tiles.
        assertEquals(width, editor.rootView.getChildAt(1).getLayoutParams().width);
        assertEquals(width, editor.rootView.getChildAt(1).getLayoutParams().height);
        assertEquals(large, CacheDb.listRecentFiles().get(0));
        assertEquals(3, ((RecyclerView) editor.findViewById(R.id.stickerRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void textStickerTakesTheChosenColourAndEmptyTextOnlyHints() {
        MagazineCoverMakeActivity editor = open();
        // Empty text adds no sticker, so addText gives null, and the hint toast is shown instead.
        assertNull(addText(editor, ""));
        assertEquals(editor.getString(R.string.text_hint), ShadowToast.getTextOfLatestToast());

        View picker = editor.findViewById(R.id.colorPicker);
        float r = picker.getWidth() / 2f;
        // This point is 5r/6 below the picker's centre; the test expects hue 90, and the text box
        // takes that colour at once.
        touch(picker, MotionEvent.ACTION_DOWN, r, r * 11 / 6);
        int chosen = editor.colorPicker.getColor();
        assertEquals(Color.HSVToColor(new float[]{90, 1, 1}), chosen);
        assertEquals(chosen, editor.textInput.getCurrentTextColor());

        // The sticker copies the colour that is current when it is added.
        StisTextView sticker = addText(editor, "Hello");
        assertEquals("Hello", sticker.getText().toString());
        assertEquals(chosen, sticker.getCurrentTextColor());
        assertEquals(1, editor.rootView.getChildCount());
    }

    @Test
    public void dragMovesAStickerAndItsPopupDeletesIt() {
        MagazineCoverMakeActivity editor = open();
        StisTextView sticker = addText(editor, "Drag me");
        idle();
        // Down at (10, 10) and a move to (50, 40) shift the sticker by 40 and 30 pixels; the up
        // then leaves the delete popup showing.
        touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
        touch(sticker, MotionEvent.ACTION_MOVE, 50, 40);
        touch(sticker, MotionEvent.ACTION_UP, 50, 40);
        assertEquals(40f, sticker.getTranslationX(), 0.01f);
        assertEquals(30f, sticker.getTranslationY(), 0.01f);

        PopupWindow popup = shadowOf(My.app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Delete closes the popup and then removes the sticker from the root view.
        popup.getContentView().findViewById(R.id.delete).performClick();
        assertFalse(popup.isShowing());
        assertEquals(0, editor.rootView.getChildCount());
    }

    @Test
    public void helpOverlayShowsOnFirstStartOnly() {
        // Only the first key is removed, so only its overlay comes back; the other two stay marked
        // as seen.
        My.app.getSharedPreferences(My.app.getPackageName(), Context.MODE_PRIVATE).edit().remove(StickerConstants.helpStatus1Key).commit();
        // Pausing the choreographer stops animation frames, so the overlay's repeating pulse
        // cannot keep the main looper busy.
        ShadowChoreographer.setPaused(true);
        MagazineCoverMakeActivity first = open();
        View help = first.findViewById(R.id.help_shape_page);
        assertEquals(View.VISIBLE, help.getVisibility());
        // A tap hides the overlay, and the second editor then finds the key stored and does not
        // show it.
        help.performClick();
        assertEquals(View.GONE, help.getVisibility());

        assertEquals(View.GONE, open().findViewById(R.id.help_shape_page).getVisibility());
    }

    @Test
    public void backAsksAndSaveWritesThePictureThenFinishes() throws Exception {
        MagazineCoverMakeActivity editor = open();
        StisTextView sticker = addText(editor, "Saved");
        idle();
        // Back with an unsaved sticker is consumed and shows a dialog; its positive button saves,
        // and the editor finishes once the save completes.
        assertTrue(editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(editor::isFinishing);

        // The save cleared the sticker's edit frame, and the written PNG matches a fresh capture
        // of the image panel pixel for pixel.
        assertNull(sticker.getBackground());
        assertEquals(editor.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        byte[] png = Files.readAllBytes(savedFile(editor).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertTrue(saved.sameAs(ImageUtils.captureView(editor.findViewById(R.id.image_panel))));
    }

    @Test
    public void aFailedSaveKeepsTheEditorOpen() throws Exception {
        MagazineCoverMakeActivity editor = open();
        // A plain file stands where the pictures folder should be, so the save cannot write.
        File pictures = savedFile(editor).getParentFile();
        // The Pictures folder itself is created, then the app's folder is made a plain file, so it
        // cannot be created as a directory.
        pictures.getParentFile().mkdirs();
        assertTrue(pictures.createNewFile());
        editor.findViewById(R.id.previous).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The first idle runs what the click posted, waitFor waits out the background save, and
        // the last idle delivers its failure to the main thread.
        waitFor(() -> editor.saveTask.isDone());
        idle();
        assertFalse(editor.isFinishing());
        assertFalse(editor.loadingDialog.isShowing());
        assertEquals(editor.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backThenDiscardFinishesWithoutAFile() {
        MagazineCoverMakeActivity editor = open();
        addText(editor, "Dropped");
        editor.findViewById(R.id.previous).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button discards: the editor finishes, and no picture file is written.
        idle();
        assertTrue(editor.isFinishing());
        assertFalse(savedFile(editor).exists());
    }

    @Test
    public void shareSavesThePictureAndOffersIt() {
        // As on a phone, the public Pictures folder lies in external storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        MagazineCoverMakeActivity editor = open();
        addText(editor, "Shared");
        idle();
        // Share saves first, so the file and the chooser can be checked only after saveTask ends.
        editor.findViewById(R.id.share).performClick();
        waitFor(() -> editor.saveTask.isDone());
        assertTrue(savedFile(editor).exists());
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        // Another activity may be started before the chooser, so at most one extra intent is
        // skipped.
        if (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is offered through a content Uri whose last segment is the file name, with read
        // permission granted to whoever receives it.
        assertEquals("content", stream.getScheme());
        assertEquals(savedFile(editor).getName(), stream.getLastPathSegment());
        assertNotEquals(0, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    static File savedFile(BaseMActivity editor) {
        // The public Pictures folder, then a folder named by AppConstants.appName, then the
        // editor's current fileName.
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConstants.appName), editor.fileName);
    }
}
