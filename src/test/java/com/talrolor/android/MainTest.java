/*
 * Checks that the package's launch intent resolves to Main, and that each of its three buttons
 * starts its own calculator screen.
 */
package com.talrolor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void launcherOpensMainAndEachButtonStartsItsScreen() {
        // Asks the package manager for the launch intent, the same lookup a home screen uses.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.talrolor.android");
        assertNotNull(launch);
        assertEquals(Main.class.getName(), launch.getComponent().getClassName());
        Main main = Robolectric.buildActivity(Main.class, launch).setup().get();

        // Buttons and screens pair up by index.
        int[] buttons = {R.id.btn_Classic, R.id.btn_Alternative, R.id.btn_QuickNetrun};
        List<Class<? extends Activity>> screens =
                Arrays.asList(ClassicFNFF.class, AlternateFNFF.class, QuickNetRunning.class);
        for (int i = 0; i < buttons.length; i++) {
            // press asserts the started class and builds that screen from the started intent.
            Activity screen = ScreenHelper.press(main, buttons[i], screens.get(i));
            assertNotNull(screen.getWindow().getDecorView());
        }
    }
}
