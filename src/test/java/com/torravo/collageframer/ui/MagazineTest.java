/*
 * Robolectric tests of the magazine cover editor, with native graphics so that real pixels can be
 * read. The first checks that the cover list has one row per file in the covers asset folder, and
 * that picking the second row swaps the cover picture and moves the check mark to that row. The
 * second checks that a picked photo fills the view under the cover and appears in every cover
 * preview, and that restore clears the photo, the previews and the added text.
 */
package com.torravo.collageframer.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torravo.collageframer.AppTest;
import com.torravo.collageframer.R;
import com.torravo.collageframer.util.ImageUtils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static com.torravo.collageframer.ui.EditorTest.addText;
import static com.torravo.collageframer.ui.EditorTest.choosePhoto;
import static com.torravo.collageframer.ui.EditorTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagazineTest extends AppTest {

    /**
     * Finds a child view of the cover row at an adapter position. The row must be bound, because
     * findViewHolderForAdapterPosition returns null otherwise and this line then throws
     * NullPointerException, so the tests open the cover menu and call idle() before using it.
     */
    static View item(MagazineCoverMakeActivity editor, int position, int id) {
        RecyclerView covers = editor.findViewById(R.id.coverRecyclerView);
        return covers.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void coversListTheAssetsAndTheChosenOneShows() throws Exception {
        MagazineCoverMakeActivity editor = open();
        String[] covers = editor.getAssets().list("covers");
        assertEquals(covers.length, editor.coverAdapter.getItemCount());
        waitFor(() -> editor.coverImage.getDrawable() != null);
        Bitmap first = ImageUtils.getImageViewBitmap(editor.coverImage);
        // The first cover is told apart by a red pixel at the middle of its top edge, and the
        // second by a blue pixel at the middle of its bottom edge.
        assertEquals(Color.RED, first.getPixel(first.getWidth() / 2, 0));

        editor.findViewById(R.id.menu_cover).performClick();
        idle();
        ((View) item(editor, 1, R.id.item_cover).getParent()).performClick();
        // The != compares Bitmap objects, so this waits until the view holds a new bitmap, not
        // until its pixels change.
        waitFor(() -> ImageUtils.getImageViewBitmap(editor.coverImage) != first);
        Bitmap second = ImageUtils.getImageViewBitmap(editor.coverImage);
        assertEquals(Color.BLUE, second.getPixel(second.getWidth() / 2, second.getHeight() - 1));
        idle();
        assertTrue(item(editor, 1, R.id.item_check_status).isActivated());
        assertFalse(item(editor, 0, R.id.item_check_status).isActivated());
    }

    @Test
    public void pickedPhotoShowsUnderTheCoverAndInPreviewsUntilRestore() throws Exception {
        MagazineCoverMakeActivity editor = open();
        choosePhoto(editor, editor.exchangeImageView, writePng(new File(folder.getRoot(), "photo.png"), Color.YELLOW, 60, 40));
        waitFor(() -> editor.exchangeImageView.getDrawable() != null);
        Bitmap photo = ImageUtils.getImageViewBitmap(editor.exchangeImageView);
        assertEquals(Color.YELLOW, photo.getPixel(0, 0));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, editor.exchangeImageView.getLayoutParams().width);
        editor.findViewById(R.id.menu_cover).performClick();
        idle();
        for (int i = 0; i < editor.coverAdapter.getItemCount(); i++) {
            // assertSame requires every row to hold the very Bitmap object of the main view, not
            // an equal copy.
            assertSame(photo, ImageUtils.getImageViewBitmap((ImageView) item(editor, i, R.id.item_image)));
        }

        addText(editor, "Cover line");
        editor.findViewById(R.id.restore).performClick();
        editor.findViewById(R.id.menu_cover).performClick();
        idle();
        // After restore, the main view and the first preview hold no bitmap and rootView has no
        // children left, so the text line added above is gone as well.
        assertNull(ImageUtils.getImageViewBitmap(editor.exchangeImageView));
        assertNull(ImageUtils.getImageViewBitmap((ImageView) item(editor, 0, R.id.item_image)));
        assertEquals(0, editor.rootView.getChildCount());
    }
}
