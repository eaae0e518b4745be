/*
 * Robolectric tests of the picture-in-picture editor that read real pixels under native graphics.
 * Each test gets a fresh activity from open(), which waits until the background view has a
 * drawable. lpAt() turns a point of the 100 x 100 frame grid into a pixel of the captured LPView.
 * This lets the checks name points inside the window, on the ring or outside the frame.
 */
package com.torravo.collageframer.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import com.torravo.collageframer.AppTest;
import com.torravo.collageframer.R;
import com.torravo.collageframer.util.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static com.torravo.collageframer.ui.EditorTest.choosePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The frame placeholders are drawn on a 100 x 100 grid that LPView stretches to the panel: the
 * first frame keeps a square window 20..80 with a white ring 16..84 around it, the second a round
 * window of radius 38 with a ring out to 46.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PipTest extends AppTest {

    PicInPictureCreateActivity pip;

    @Before
    public void open() {
        pip = Robolectric.buildActivity(PicInPictureCreateActivity.class).setup().get();
        waitFor(() -> pip.exchangeImageView.getDrawable() != null);
    }

    /** The colour LPView draws at a point of the 100 x 100 grid. */
    int lpAt(float x, float y) {
        Bitmap drawn = ImageUtils.captureView(pip.lpView);
        // Scales and truncates the point. On a 400 x 300 capture, lpAt(50, 18) reads pixel (200,
        // 54). Both x and y must stay under 100, since 100 maps to the width or height itself and
        // getPixel rejects that.
        return drawn.getPixel((int) (x * drawn.getWidth() / 100), (int) (y * drawn.getHeight() / 100));
    }

    @Test
    public void startShowsTheDefaultBackgroundSharpInsideAndBlurredAround() {
        Bitmap back = ImageUtils.getImageViewBitmap(pip.exchangeImageView);
        assertEquals(Color.rgb(96, 125, 139), back.getPixel(0, 0));
        assertEquals(0, Color.alpha(lpAt(50, 50)));
        // The frame's window shows the sharp background at its centre: opaque, not see-through.
        int middle = back.getPixel(back.getWidth() / 2, back.getHeight() / 2);
        Bitmap panel = ImageUtils.captureView(pip.findViewById(R.id.image_panel));
        assertEquals(middle, panel.getPixel(panel.getWidth() / 2, panel.getHeight() / 2));
        // Grid point (50, 18) lies in the first frame's white ring, between 16 and the window's
        // edge at 20.
        assertEquals(Color.WHITE, lpAt(50, 18));
        // Outside the frame, the edge of the placeholder's disc is blurred into its plain ground.
        int around = lpAt(8, 50);
        assertEquals(255, Color.alpha(around));
        assertTrue(around != back.getPixel(0, 0) && around != middle);
    }

    @Test
    public void choosingAnotherIconLoadsItsFramePair() {
        pip.findViewById(R.id.menu_cover).performClick();
        idle();
        RecyclerView icons = pip.findViewById(R.id.coverRecyclerView);
        icons.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertTrue(icons.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_check_status).isActivated());
        // The second frame is round. (50, 18) is 32 from the centre (50, 50), inside the window
        // radius of 38, so it is clear. (50, 8) is 42 away, in the ring that reaches out to 46, so
        // it is opaque.
        assertEquals(0, Color.alpha(lpAt(50, 18)));
        assertEquals(255, Color.alpha(lpAt(50, 8)));
    }

    @Test
    public void pickedPhotoBecomesTheSharpAndBlurredBackground() throws Exception {
        String photo = writePng(new File(folder.getRoot(), "photo.png"), Color.MAGENTA, 80, 80);
        Bitmap before = ImageUtils.getImageViewBitmap(pip.exchangeImageView);
        // A file the loader cannot decode keeps the background and ends the loading.
        choosePhoto(pip, pip.exchangeImageView, folder.newFile("broken.png").getPath());
        waitFor(() -> pip.saveTask.isDone());
        idle();
        assertFalse(pip.loadingDialog.isShowing());
        // The background must be the very Bitmap object it was before the failed load, not a
        // reloaded one.
        assertSame(before, ImageUtils.getImageViewBitmap(pip.exchangeImageView));

        choosePhoto(pip, pip.exchangeImageView, photo);
        waitFor(() -> ImageUtils.getImageViewBitmap(pip.exchangeImageView) != before);
        assertEquals(Color.MAGENTA, ImageUtils.getImageViewBitmap(pip.exchangeImageView).getPixel(10, 10));
        // A plain magenta photo stays magenta when blurred, so (5, 5), far outside the frame,
        // shows the photo's colour too.
        assertEquals(Color.MAGENTA, lpAt(5, 5));
    }
}
