/*
 * Drives the home screen. Each of its three buttons must start its own editor, and back must be
 * pressed twice within the exit tip's window to finish. Start-up must also ask for storage and
 * phone-state permissions and pin one launcher shortcut.
 */
package com.torravo.collageframer;

import android.Manifest;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.KeyEvent;

import com.torravo.collageframer.ui.MMultiImageActivity;
import com.torravo.collageframer.ui.MagazineCoverMakeActivity;
import com.torravo.collageframer.ui.MainActivity;
import com.torravo.collageframer.ui.PicInPictureCreateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void eachButtonOpensItsEditor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Buttons and editors pair up by index.
        int[] buttons = {R.id.magazine, R.id.collage, R.id.pip};
        Class<?>[] editors = {MagazineCoverMakeActivity.class, MMultiImageActivity.class, PicInPictureCreateActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity also takes the intent off the queue, so each click is checked
            // on its own.
            assertEquals(editors[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backTwiceWithinTheTipExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pressBack(main);
        assertEquals(main.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // After 1.6 s the tip's window has passed, so the next press counts as a new first press
        // and does not exit; the press right after it does.
        sleep(1600);
        pressBack(main);
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void startAsksForPermissionsAndShortcut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> asked = Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertTrue(asked.contains(Manifest.permission.READ_PHONE_STATE));

        // Exactly one shortcut is pinned, labelled with the app name and opening StartActivity in
        // the app's ui package, not MainActivity.
        List<ShortcutInfo> pinned = main.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(main.getString(R.string.app_name), pinned.get(0).getShortLabel().toString());
        assertEquals(My.app.getPackageName() + ".ui.StartActivity", pinned.get(0).getIntent().getComponent().getClassName());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void pressBack(MainActivity main) {
        // onKeyDown is called directly, as the dispatch of a key-down event would call it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
