/*
 * Runs the sticker download service against a local server. A zip of two PNGs is fetched, unpacked
 * into the stickers folder on external storage, recorded as recent files and announced by
 * broadcast, and an open collage editor then lists them after its add tile. A failed download
 * leaves the loaded flag at 0 and is retried when the screen turns on; once the flag is 1, a new
 * service starts no import.
 */
package com.torravo.collageframer.service;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.torravo.collageframer.AppConstants;
import com.torravo.collageframer.DownloadUrls;
import com.torravo.collageframer.My;
import com.torravo.collageframer.R;
import com.torravo.collageframer.AppTest;
import com.torravo.collageframer.adapter.ImageAdapter;
import com.torravo.collageframer.ui.MMultiImageActivity;
import com.torravo.collageframer.util.CacheDb;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stickerserver.StickerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerImportTest extends AppTest {

    /**
     * Set only by serveStickers; the after-method stops it when a test started one.
     */
    StickerServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Serves a zip of two PNGs at the path of the app's download address. */
    private void serveStickers() throws Exception {
        // The zip's place under the folder root mirrors the download URL's path, and the server is
        // given that root.
        File zip = new File(folder.getRoot(), new URL(DownloadUrls.downloadUrl).getPath());
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"s1.png", "s2.png"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(png(Color.MAGENTA, 20, 20));
                out.closeEntry();
            }
        }
        server = new StickerServer(folder.getRoot());
        server.use();
    }

    @Test
    public void importRecordsStickersAndOpenEditorListsThem() throws Exception {
        MMultiImageActivity editor = Robolectric.buildActivity(MMultiImageActivity.class).setup().get();
        RecyclerView stickers = editor.findViewById(R.id.stickerRecyclerView);
        // Before the import the editor lists only its add tile.
        assertEquals(1, stickers.getAdapter().getItemCount());
        serveStickers();

        Robolectric.buildService(StisLoadService.class).create();
        // The import runs off the main thread; waitFor keeps the looper going until the row's
        // loaded flag turns 1.
        waitFor(() -> CacheDb.loadOrCreateEntry().loaded == 1);
        List<String> files = CacheDb.listRecentFiles();
        assertEquals(2, files.size());
        File stickersFolder = new File(new File(Environment.getExternalStorageDirectory(), AppConstants.packageSuffix), AppConstants.stickersFolder);
        assertEquals(new HashSet<>(Arrays.asList(new File(stickersFolder, "s1.png").getPath(), new File(stickersFolder, "s2.png").getPath())), new HashSet<>(files));
        assertEquals(AppConstants.stickersLoadedAction, shadowOf(My.app).getBroadcastIntents().get(0).getAction());

        // The editor grows to 3 tiles: the add tile stays at position 0, and the two files follow
        // in either order.
        waitFor(() -> stickers.getAdapter().getItemCount() == 3);
        ImageAdapter adapter = (ImageAdapter) stickers.getAdapter();
        assertEquals(R.drawable.ic_add_sticker, adapter.getItem(0));
        assertEquals(new HashSet<>(files), new HashSet<>(Arrays.asList(adapter.getItem(1), adapter.getItem(2))));
    }

    @Test
    public void failedImportIsRetriedOnScreenOnAndNotRepeatedOnceLoaded() throws Exception {
        int deadPort;
        // Port 0 yields a free loopback port, and closing the socket at once leaves nothing
        // listening there, so the proxy settings below send every HTTP request to a refused
        // connection.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            deadPort = socket.getLocalPort();
        }
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(deadPort));
        StisLoadService service = Robolectric.buildService(StisLoadService.class).create().get();
        // loadTask is the service's import future; on the refused connection it must end, not
        // hang.
        waitFor(() -> service.loadTask.isDone());
        assertEquals(0, CacheDb.loadOrCreateEntry().loaded);
        assertTrue(CacheDb.listRecentFiles().isEmpty());

        serveStickers();
        // Turning the screen on is the event that makes the service try the import again.
        My.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        waitFor(() -> CacheDb.loadOrCreateEntry().loaded == 1);
        assertEquals(2, CacheDb.listRecentFiles().size());

        // With loaded at 1, a newly created service leaves loadTask null and starts no import.
        assertNull(Robolectric.buildService(StisLoadService.class).create().get().loadTask);
    }
}
