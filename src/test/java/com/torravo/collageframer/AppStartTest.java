/*
 * Starts the launcher activity that the manifest names and moves the main looper past the splash
 * delay, checking both sides of the one-second mark. It then builds the screen the splash opens
 * and writes a PNG of it.
 */
package com.torravo.collageframer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.torravo.collageframer.ui.MainActivity;
import com.torravo.collageframer.util.ImageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does and saves a picture of the main screen: this is also the
 * README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {

    @Test
    public void splashOpensMainScreenAfterOneSecond() {
        Activity splash = launch();
        assertTrue(My.app != null);

        // At 900 ms nothing has started and the splash is still open, so the hand-off cannot come
        // before the one-second mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(My.app).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Another 200 ms makes 1100 ms in all, past the delay, so by now the splash must have
        // started the main screen and be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The main screen is built from the same intent the splash sent, so it starts the way the
        // app would start it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Bitmap screen = ImageUtils.captureView(main.getWindow().getDecorView());
        // The path is relative to the working directory; the size check only proves that something
        // was written.
        File png = new File("target/main-screen.png").getAbsoluteFile();
        ImageUtils.saveBitmap(screen, png);
        assertTrue(png.length() > 0);
        System.out.println("Main screen: " + png);
    }
}
