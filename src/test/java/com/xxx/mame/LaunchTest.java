/*
 * Drives MainActivity and LaunchActivity under Robolectric and follows the intents they start.
 * MainActivity sets the static GAME_ROM_FILE to the game ROM under external storage. It then opens
 * LaunchActivity, or opens the emulator directly when the stored "skip" flag is true, and finishes
 * either way. LaunchActivity waits for the first touch or key, starts MAME4droid once with
 * ACTION_VIEW and the ROM path as data, and finishes. Its checkbox writes "skip" to the
 * preferences named by the package name, which the next MainActivity start reads.
 */
package com.xxx.mame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.seleuco.mame4droid.MAME4droid;
import com.xxx.mame.game.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Written straight into GAME_ROM_FILE, so LaunchActivity can be tested without MainActivity
     * resolving a path.
     */
    private static final String ROM = "/storage/test/MAME4droid/roms/a.zip";

    /**
     * Records each started activity's intent; getNextStartedActivity pops them in order and
     * returns null once none are left.
     */
    private ShadowApplication app;

    @Before
    public void setUp() {
        // GAME_ROM_FILE is static, so it is reset here to keep one test's path from leaking into
        // the next.
        MainActivity.GAME_ROM_FILE = "";
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    private void assertStartsEmulator(String rom) {
        Intent intent = app.getNextStartedActivity();
        assertEquals(MAME4droid.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(rom, intent.getDataString());
    }

    @Test
    public void startGameResolvesRomFromGameJsonAndOpensLaunchScreen() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The expected path is the external storage root plus the fixed
        // "/MAME4droid/roms/game.zip" suffix.
        assertEquals(storage + "/MAME4droid/roms/game.zip", MainActivity.GAME_ROM_FILE);
        assertEquals(LaunchActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        // A null second pop means MainActivity started exactly one activity.
        assertNull(app.getNextStartedActivity());
        assertTrue(main.isFinishing());
    }

    @Test
    public void launchScreenWaitsThenStartsEmulatorOnceOnTouchOrKey() {
        MainActivity.GAME_ROM_FILE = ROM;
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        assertEquals(R.drawable.launch_bg,
                shadowOf(launch.getWindow().getDecorView().getBackground()).getCreatedFromResId());
        assertTrue(launch.findViewById(R.id.checkbox_skip) instanceof CheckBox);
        // Right after setup nothing has started and the screen stays open: it waits for input.
        assertNull(app.getNextStartedActivity());
        assertFalse(launch.isFinishing());

        long now = SystemClock.uptimeMillis();
        // The checkbox's parent serves as the root view that receives the touch.
        View root = (View) launch.findViewById(R.id.checkbox_skip).getParent();
        // A lone ACTION_DOWN at (1,1) is enough to start the emulator.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertStartsEmulator(ROM);
        assertTrue(launch.isFinishing());
        // The key press and touch-up that follow start nothing more, so the emulator is launched
        // once per screen.
        launch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertNull(app.getNextStartedActivity());

        // A fresh screen checks the key path on its own, with no earlier touch.
        launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        launch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertStartsEmulator(ROM);
        assertTrue(launch.isFinishing());
    }

    @Test
    public void skipCheckboxIsStoredAndNextStartOpensEmulatorDirectly() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        CheckBox skip = launch.findViewById(R.id.checkbox_skip);
        // Same file name and mode that MainActivity reads, so the two activities share the flag.
        SharedPreferences prefs = launch.getSharedPreferences(
                launch.getPackageName(), Context.MODE_PRIVATE);

        // Each toggle is visible in prefs at once; the final true state is left for MainActivity.
        skip.setChecked(true);
        assertTrue(prefs.getBoolean("skip", false));
        skip.setChecked(false);
        assertFalse(prefs.getBoolean("skip", true));
        skip.setChecked(true);

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With skip stored, MainActivity skips the launch screen and hands its resolved ROM path
        // straight to the emulator.
        assertStartsEmulator(MainActivity.GAME_ROM_FILE);
        assertTrue(MainActivity.GAME_ROM_FILE.endsWith("/MAME4droid/roms/game.zip"));
        assertNull(app.getNextStartedActivity());
        assertTrue(main.isFinishing());
    }
}
