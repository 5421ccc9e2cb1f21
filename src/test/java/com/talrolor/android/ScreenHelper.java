package com.talrolor.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the screen tests share: typing, shooting, and what a shot played. */
final class ScreenHelper {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private ScreenHelper() {
    }

    static String text(int resId) {
        // Reads the app's own strings, so the tests match whatever text the resources hold.
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Presses a button and opens the screen that it started, which must be the given one. */
    static <T extends Activity> T press(Activity screen, int buttonId, Class<T> next) {
        screen.findViewById(buttonId).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        // Fails if a different screen was started; if nothing started, this throws instead.
        assertEquals(next.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(next, started).setup().get();
    }

    static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    static String field(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** All the text that the screen's text views show. */
    static String shownText(Activity screen) {
        StringBuilder shown = new StringBuilder();
        collectText(screen.getWindow().getDecorView(), shown);
        return shown.toString();
    }

    private static void collectText(View view, StringBuilder shown) {
        if (view instanceof TextView) {
            // Buttons and edit texts are TextViews too, so their text is collected as well.
            shown.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    /** Presses the shoot button; the result text that AttackResult is started with, or null. */
    static String shoot(Activity screen) {
        screen.findViewById(R.id.shootBtn).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        // Nothing is started when a field is empty or not a number.
        if (started == null) {
            return null;
        }
        assertEquals(AttackResult.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("result");
    }

    /** Shoots until the result starts with the given text, a bounded number of times. */
    static String shootUntil(Activity screen, String start) {
        // Each attempt must start a result screen: a blocked shot returns null and throws at
        // startsWith.
        for (int i = 0; i < 500; i++) {
            String result = shoot(screen);
            if (result.startsWith(start)) {
                return result;
            }
        }
        throw new AssertionError("no result starting with " + start);
    }

    /** Shoots until the shot hits, a bounded number of times. */
    static String shootUntilHit(Activity screen) {
        for (int i = 0; i < 100; i++) {
            String result = shoot(screen);
            if (!result.startsWith(text(R.string.fail))) {
                return result;
            }
        }
        throw new AssertionError("no hit");
    }

    /** Whether the calculator's CoreApp played the given raw sound, then forgets what it played. */
    static boolean played(Class<? extends Activity> screen, int rawId) throws Exception {
        // Reads the calculator's static utiles and CoreApp's sp by reflection; renaming either
        // field breaks every sound check.
        Field utiles = screen.getDeclaredField("utiles");
        utiles.setAccessible(true);
        Field sp = CoreApp.class.getDeclaredField("sp");
        sp.setAccessible(true);
        SoundPool pool = (SoundPool) sp.get(utiles.get(null));
        boolean played = shadowOf(pool).wasResourcePlayed(rawId);
        // Forgets what was played, so the next check sees only sounds from later shots.
        shadowOf(pool).clearPlayed();
        return played;
    }

    /** Each seek bar position shows its fire mode's words and image. */
    static void checkFireSelector(Activity screen) {
        int[] words = {R.string.txtSingle, R.string.txtBurst, R.string.txtAuto1, R.string.txtAuto2,
                R.string.txtAuto3};
        int[] images = {R.drawable.onebullet, R.drawable.threebullets, R.drawable.autofire,
                R.drawable.autofire, R.drawable.autofire};
        SeekBar seekBar = screen.findViewById(R.id.seekBarFireSelector);
        // Five fire modes take positions 0 to 4.
        assertEquals(4, seekBar.getMax());
        // Going downward changes the value at every step, so the change listener fires for each
        // position, including 0.
        for (int mode = 4; mode >= 0; mode--) {
            seekBar.setProgress(mode);
            assertEquals(text(words[mode]), field(screen, R.id.txtFireSelector));
            assertEquals(images[mode], shadowOf(screen.findViewById(R.id.shootBtn).getBackground())
                    .getCreatedFromResId());
        }
    }
}
