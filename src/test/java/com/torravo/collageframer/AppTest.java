/*
 * Base class for the Robolectric tests. Before each test it marks the editors' help overlays as
 * seen, and after each it takes down the image loader and the cached database helpers. In between
 * it offers helpers that start the launcher activity, drive the main looper and write plain-colour
 * PNGs. waitFor links background threads to the main looper, which Robolectric runs only when a
 * test asks.
 */
package com.torravo.collageframer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.os.Looper;

import com.android.library.AppGlobals;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: each runs in a fresh Robolectric app, and the process-wide singletons that
 * the sandbox keeps between tests are dropped after each.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * A fresh folder for each test, deleted afterwards, holding the photos and sticker files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The editors' first-run help pulse restarts itself forever, which keeps Robolectric's main
     * looper busy: it counts as seen, but in the test of the help overlay.
     */
    @Before
    public void helpSeen() {
        SharedPreferences.Editor editor = My.app.getSharedPreferences(My.app.getPackageName(), Context.MODE_PRIVATE).edit();
        for (String key : new String[]{StickerConstants.helpStatusKey, StickerConstants.helpStatus1Key, StickerConstants.helpStatus2Key}) {
            editor.putInt(key, 1);
        }
        // commit writes synchronously, so the flags are stored before the test body starts any
        // activity.
        editor.commit();
    }

    @After
    public void forgetProcessState() throws Exception {
        ImageLoader.getInstance().destroy();
        // Both static fields hold a database helper, and each is closed before it is nulled so its
        // open database is released and not reused by the next test. A null field, where nothing
        // opened the database, is skipped.
        for (Field field : new Field[]{My.class.getDeclaredField("cachedInstance"), AppGlobals.class.getDeclaredField("databaseHelper")}) {
            field.setAccessible(true);
            SQLiteOpenHelper helper = (SQLiteOpenHelper) field.get(null);
            if (helper != null) helper.close();
            field.set(null, null);
        }
    }


    /** Starts the launcher activity that the manifest names, as the home screen does. */
    public static Activity launch() {
        // This is the query the home screen makes: MAIN action, LAUNCHER category, limited to this
        // package. Exactly one match is required, so a manifest with no launcher or with two fails
        // here.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(My.app.getPackageName());
        List<ResolveInfo> found = My.app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        Intent intent = new Intent(main).setClassName(My.app, found.get(0).activityInfo.name);
        try {
            // setup runs create, start and resume, so the activity returned is already showing; a
            // missing class becomes an assertion failure, so callers need not declare the checked
            // exception.
            Class<? extends Activity> type = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what the main looper has due now. */
    public static void idle() {
        // Only tasks due at the looper's current clock run; delayed ones wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds of idle plus a 10 ms sleep, five seconds or more, give background
        // threads time to post their results. A last idle and check follow, so a condition that
        // never holds fails the assertion instead of hanging.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
        assertTrue(condition.getAsBoolean());
    }

    /** A PNG of one colour. */
    public static byte[] png(int color, int width, int height) {
        // ARGB_8888 filled with one colour; PNG is lossless, so any pixel read back, such as (1,
        // 1) in the tests, gives that colour.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static String writePng(File file, int color, int width, int height) throws IOException {
        // Missing parent folders are created; the returned path string is what the app code takes.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(color, width, height));
        }
        return file.getPath();
    }
}
