/*
 * Launching the app must drop the recent-sticker records whose file no longer exists and keep the
 * ones still on disk.
 */
package com.torravo.collageframer;

import android.graphics.Color;

import com.torravo.collageframer.util.CacheDb;

import org.junit.Test;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartActivityTest extends AppTest {

    @Test
    public void startPrunesRecentStickersWhoseFileIsGone() throws Exception {
        String kept = writePng(new File(folder.getRoot(), "kept.png"), Color.RED, 4, 4);
        String gone = writePng(new File(folder.getRoot(), "gone.png"), Color.BLUE, 4, 4);
        CacheDb.recordFile(kept);
        CacheDb.recordFile(gone);
        // Both rows are still listed before launch, so the prune is done by start-up and not by
        // listing.
        assertTrue(new File(gone).delete());
        assertEquals(2, CacheDb.listRecentFiles().size());

        launch();
        assertEquals(Collections.singletonList(kept), CacheDb.listRecentFiles());
    }
}
