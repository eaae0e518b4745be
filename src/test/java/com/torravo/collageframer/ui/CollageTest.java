/*
 * Drives the collage editor. Choosing a shape rebuilds the grid of cells but keeps placed photos,
 * and the border bar and colour picker style every cell and the grid. A tapped cell's popup opens
 * the style bars and the back colour, and restore empties everything. Photos load asynchronously,
 * so helpers wait until a cell's pixel (1, 1) shows the chosen colour.
 */
package com.torravo.collageframer.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.torravo.collageframer.AppTest;
import com.torravo.collageframer.My;
import com.torravo.collageframer.R;
import com.torravo.collageframer.util.ImageUtils;
import com.torravo.collageframer.view.ExchgImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

import static com.torravo.collageframer.ui.EditorTest.addText;
import static com.torravo.collageframer.ui.EditorTest.choosePhoto;
import static com.torravo.collageframer.ui.EditorTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest extends AppTest {

    MMultiImageActivity collage;

    @Before
    public void open() {
        collage = Robolectric.buildActivity(MMultiImageActivity.class).setup().get();
    }

    ExchgImageView cell(int index) {
        // Each grid child wraps a container whose first child is the cell's image view; the
        // back-colour test reads its colour from that container.
        return (ExchgImageView) ((ViewGroup) ((ViewGroup) collage.gridLayout.getChildAt(index)).getChildAt(0)).getChildAt(0);
    }

    void chooseShape(int position) {
        // Idling after opening the menu lets the shape list bind its tiles, and idling after the
        // click lets the grid rebuild.
        collage.findViewById(R.id.menu_shape).performClick();
        idle();
        RecyclerView shapes = collage.findViewById(R.id.shapeRecyclerView);
        shapes.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_shape).performClick();
        idle();
    }

    PopupWindow tapCell(int index) {
        // A down and an up at (5, 5) make a tap; the popup it opens is read back as the latest
        // one.
        touch(cell(index), MotionEvent.ACTION_DOWN, 5, 5);
        touch(cell(index), MotionEvent.ACTION_UP, 5, 5);
        return shadowOf(My.app).getLatestPopupWindow();
    }

    void putPhoto(int index, int color) throws Exception {
        // Each cell gets its own 60x40 file named by its index, so photos for different cells
        // never share a path.
        choosePhoto(collage, cell(index), writePng(new File(folder.getRoot(), "photo" + index + ".png"), color, 60, 40));
        // The wait ends only when a drawable exists and shows the colour, so an earlier photo
        // still in the cell does not satisfy it.
        waitFor(() -> cell(index).getDrawable() != null && ImageUtils.getImageViewBitmap(cell(index)).getPixel(1, 1) == color);
    }

    @Test
    public void shapeSetsTheGridAndKeepsPlacedPhotos() throws Exception {
        assertEquals(1, collage.gridLayout.getChildCount());
        putPhoto(0, Color.RED);
        // Position 7 gives 3 columns by 2 rows, six cells; the red photo stays in cell 0, and the
        // new cells start empty.
        chooseShape(7);
        assertEquals(3, collage.gridLayout.getColumnCount());
        assertEquals(2, collage.gridLayout.getRowCount());
        assertEquals(6, collage.gridLayout.getChildCount());
        waitFor(() -> cell(0).getDrawable() != null);
        assertEquals(Color.RED, ImageUtils.getImageViewBitmap(cell(0)).getPixel(1, 1));
        assertNull(cell(1).getDrawable());
        chooseShape(0);
        assertEquals(1, collage.gridLayout.getChildCount());
    }

    @Test
    public void borderSetsEveryCellsPaddingAndTheGridColour() {
        // Position 5 gives at least four cells, and progress 12 becomes a left and bottom padding
        // of 12 on each of them.
        chooseShape(5);
        ((SeekBar) collage.findViewById(R.id.borderSeekBar)).setProgress(12);
        for (int i = 0; i < 4; i++) {
            assertEquals(12, collage.gridLayout.getChildAt(i).getPaddingLeft());
            assertEquals(12, collage.gridLayout.getChildAt(i).getPaddingBottom());
        }
        collage.findViewById(R.id.menu_border).performClick();
        idle();
        View picker = collage.findViewById(R.id.borderColorPicker);
        float r = picker.getWidth() / 2f;
        // This point is 5r/6 left of the picker's centre; the test expects full-saturation hue 180
        // there as the grid's background.
        touch(picker, MotionEvent.ACTION_DOWN, r / 6, r);
        assertEquals(Color.HSVToColor(new float[]{180, 1, 1}), ((ColorDrawable) collage.gridLayout.getBackground()).getColor());
    }

    @Test
    public void choosingAnImageLoadsItIntoTheTappedCell() throws Exception {
        // Shape 1 gives a second cell, and only the tapped cell 1 receives the photo.
        chooseShape(1);
        putPhoto(1, Color.BLUE);
        assertEquals(Color.BLUE, ImageUtils.getImageViewBitmap(cell(1)).getPixel(1, 1));
        assertNull(cell(0).getDrawable());
    }

    @Test
    public void styleBarsRefilterThePhotoFromItsOriginal() throws Exception {
        int original = Color.rgb(200, 120, 40);
        putPhoto(0, original);
        tapCell(0).getContentView().findViewById(R.id.edit_style).performClick();
        View style = shadowOf(My.app).getLatestPopupWindow().getContentView();

        // Luminance 50 halves the channels: red 200 and green 120 become 100 and 60, within 2.
        slide(style.findViewById(R.id.lumSeekBar), 50);
        int darker = ImageUtils.getImageViewBitmap(cell(0)).getPixel(1, 1);
        assertEquals(100, Color.red(darker), 2);
        assertEquals(60, Color.green(darker), 2);
        slide(style.findViewById(R.id.lumSeekBar), 100);
        // With luminance back at 100, saturation 0 turns the pixel grey, its red equal to its
        // blue.
        slide(style.findViewById(R.id.saturationSeekBar), 0);
        int grey = ImageUtils.getImageViewBitmap(cell(0)).getPixel(1, 1);
        assertEquals(Color.red(grey), Color.blue(grey), 2);
        slide(style.findViewById(R.id.saturationSeekBar), 100);
        slide(style.findViewById(R.id.hueSeekBar), 120);
        assertFalse(original == ImageUtils.getImageViewBitmap(cell(0)).getPixel(1, 1));
        // Hue 0 with the other bars at 100 gives back exactly the original, so each change filters
        // the kept original, not the last result.
        slide(style.findViewById(R.id.hueSeekBar), 0);
        assertEquals(original, ImageUtils.getImageViewBitmap(cell(0)).getPixel(1, 1));

        // A new photo drops the earlier settings: one bar moved gives only its own effect.
        slide(style.findViewById(R.id.saturationSeekBar), 0);
        // rgb(200, 40, 90) halved by luminance alone gives 100, 20, 45; the saturation 0 set just
        // before would have greyed it.
        putPhoto(0, Color.rgb(200, 40, 90));
        tapCell(0).getContentView().findViewById(R.id.edit_style).performClick();
        slide(style.findViewById(R.id.lumSeekBar), 50);
        int half = ImageUtils.getImageViewBitmap(cell(0)).getPixel(1, 1);
        assertEquals(100, Color.red(half), 2);
        assertEquals(20, Color.green(half), 2);
        assertEquals(45, Color.blue(half), 2);
    }

    /** Drags a bar to the value, as a finger does: start, move, stop. */
    static void slide(SeekBar bar, int progress) throws Exception {
        // SeekBar keeps its listener in a private field with no getter, so reflection reaches it
        // to send the start and stop calls that a finger would.
        Field field = SeekBar.class.getDeclaredField("mOnSeekBarChangeListener");
        field.setAccessible(true);
        SeekBar.OnSeekBarChangeListener listener = (SeekBar.OnSeekBarChangeListener) field.get(bar);
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    @Test
    public void backColourPaintsTheCellsContainer() throws Exception {
        tapCell(0).getContentView().findViewById(R.id.back_color).performClick();
        idle();
        View picker = shadowOf(My.app).getLatestPopupWindow().getContentView().findViewById(R.id.backColorPicker);
        float r = picker.getWidth() / 2f;
        // This point is 5r/6 above the centre; the test expects hue 270, painted on the cell's
        // container and not on the image view.
        touch(picker, MotionEvent.ACTION_DOWN, r, r / 6);
        int chosen = Color.HSVToColor(new float[]{270, 1, 1});
        assertEquals(chosen, ((ColorDrawable) ((View) cell(0).getParent()).getBackground()).getColor());
    }

    @Test
    public void restoreClearsAndAnEmptyCollageExitsWithoutAsking() throws Exception {
        putPhoto(0, Color.GREEN);
        addText(collage, "Sticker");
        // The old name is kept to show that restore picks a new one.
        String name = collage.fileName;
        collage.findViewById(R.id.restore).performClick();
        assertEquals(0, collage.rootView.getChildCount());
        assertNull(cell(0).getDrawable());
        assertFalse(name.equals(collage.fileName));

        // After restore there is nothing left to save, so back finishes at once and no dialog is
        // shown.
        collage.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(collage.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
