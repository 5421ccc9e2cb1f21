/*
 * Tests the netrunning setup screen and the run screen that its Logon button starts. The setup
 * screen saves and loads a name, MU, a trace value and eighteen spinners. Logon puts INTL and
 * SysKnowledge into static fields of QuickNetRunning. Because those fields are static, the
 * rotation test sets them directly and builds the run screen without pressing Logon. With the
 * trace roll on, the run screen shows a progress dialog that fills to five per trace point. The
 * tests sleep and idle the main looper until it finishes.
 */
package com.talrolor.android;

import static com.talrolor.android.ScreenHelper.field;
import static com.talrolor.android.ScreenHelper.text;
import static com.talrolor.android.ScreenHelper.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuickNetRunningTest {

    /**
     * All eighteen setup spinners, which are saved and restored together.
     */
    private static final int[] SPINNERS = {R.id.spinInt, R.id.spinRef, R.id.spinTec, R.id.spinIface,
            R.id.spinSysKnow, R.id.spinProgram, R.id.spinCybDeckDsgn, R.id.spinSpeed, R.id.spinDataWall,
            R.id.spinIntrusion, R.id.spinDetection, R.id.spinAntiSys, R.id.spinAntiPer, R.id.spinAntiICE,
            R.id.spinCPU, R.id.spinDFLevel, R.id.spinDFDataWall, R.id.spinDFCodeGate};

    private QuickNetRunning screen;

    @Before
    public void openSetup() {
        screen = ScreenHelper.open(QuickNetRunning.class);
    }

    private Spinner spinner(int id) {
        return screen.findViewById(id);
    }

    /** Presses Logon and opens the run screen that it starts. */
    private QuickNetRunningAction logon(boolean rollTrace) {
        // Positions 3 and 2, which the trace test expects back as INTL 3 and SysKnowledge 2.
        spinner(R.id.spinInt).setSelection(3);
        spinner(R.id.spinSysKnow).setSelection(2);
        type(screen, R.id.edtTraceValue, "12");
        ((CheckBox) screen.findViewById(R.id.chkTraceValue)).setChecked(rollTrace);
        // press asserts that Logon started QuickNetRunningAction.
        return ScreenHelper.press(screen, R.id.btnLogon, QuickNetRunningAction.class);
    }

    @Test
    public void saveThenLoadBringsBackEveryField() {
        type(screen, R.id.edtName, "Kiroshi deck");
        type(screen, R.id.edtMU, "14");
        type(screen, R.id.edtTraceValue, "7");
        for (int i = 0; i < SPINNERS.length; i++) {
            // Positions alternate between 1 and 2, so restoring a value into a neighbouring
            // spinner would fail the check.
            spinner(SPINNERS[i]).setSelection(1 + i % 2);
        }
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals(text(R.string.savedOk), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.edtName, "other");
        type(screen, R.id.edtMU, "1");
        type(screen, R.id.edtTraceValue, "1");
        for (int id : SPINNERS) {
            spinner(id).setSelection(0);
        }
        // Every field was overwritten just before, so each value checked after load must come from
        // storage.
        screen.findViewById(R.id.btnLoad).performClick();
        assertEquals(text(R.string.loadOk), ShadowToast.getTextOfLatestToast());
        assertEquals("Kiroshi deck", field(screen, R.id.edtName));
        assertEquals("14", field(screen, R.id.edtMU));
        assertEquals("7", field(screen, R.id.edtTraceValue));
        for (int i = 0; i < SPINNERS.length; i++) {
            assertEquals(1 + i % 2, spinner(SPINNERS[i]).getSelectedItemPosition());
        }
    }

    @Test
    public void loadReadsMissingKeysAsZeroAndTextThatIsNotANumberAsZero() {
        // With nothing saved, load gives the default deck name and 0 for every number and spinner.
        screen.loadDataClick(null);
        assertEquals("ZetaTech Basic Deck", field(screen, R.id.edtName));
        assertEquals("0", field(screen, R.id.edtMU));
        assertEquals("0", field(screen, R.id.edtTraceValue));
        for (int id : SPINNERS) {
            assertEquals(0, spinner(id).getSelectedItemPosition());
        }

        type(screen, R.id.edtMU, "many");
        type(screen, R.id.edtTraceValue, "");
        // Saves non-numeric MU and an empty trace value; loading them back shows 0 for both.
        screen.saveDataClick(null);
        type(screen, R.id.edtMU, "5");
        type(screen, R.id.edtTraceValue, "5");
        screen.loadDataClick(null);
        assertEquals("0", field(screen, R.id.edtMU));
        assertEquals("0", field(screen, R.id.edtTraceValue));
    }

    @Test
    public void logonWithoutTraceRollShowsTheTypedTraceValue() {
        QuickNetRunningAction run = logon(false);
        assertEquals(text(R.string.tracevalue) + ": 12", field(run, R.id.txtTraceValueAction));
    }

    @Test
    public void logonWithTraceRollFillsTheProgressAndShowsIntPlusSystemKnowledgePlusRoll()
            throws Exception {
        QuickNetRunningAction run = logon(true);
        // Logon copied the spinner positions into the static fields.
        assertEquals(3, QuickNetRunning.INTL);
        assertEquals(2, QuickNetRunning.SysKnowledge);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Polls for up to 300 rounds of 100 ms while the dialog is still showing or the trace text
        // is still empty. Idling runs the work posted to the main thread.
        for (int i = 0; i < 300 && (progress.isShowing() || field(run, R.id.txtTraceValueAction).isEmpty()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String shown = field(run, R.id.txtTraceValueAction);
        assertTrue(shown, shown.startsWith(text(R.string.tracevalue) + ": "));
        // For example, "…: 17" yields 17.
        int trace = Integer.parseInt(shown.substring(shown.indexOf(": ") + 2));
        // 3 + 2 + an open d10: 1 to 9, or 11 to 20.
        assertTrue(shown, trace >= 6 && trace <= 25 && trace != 15);
        // The bar's maximum is five per trace point, so trace 17 gives 85. A finished run leaves
        // progress equal to that maximum.
        assertEquals(trace * 5, progress.getMax());
        assertEquals(progress.getMax(), progress.getProgress());
        assertFalse(progress.isShowing());
    }

    @Test
    public void rotationKeepsTheTraceRunAndLeavingEndsItWithItsDialog() throws Exception {
        // These are set directly because the run screen is built here without going through Logon.
        QuickNetRunning.boolTrace = true;
        QuickNetRunning.INTL = 10;
        QuickNetRunning.SysKnowledge = 10;
        ActivityController<QuickNetRunningAction> run =
                Robolectric.buildActivity(QuickNetRunningAction.class).setup();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        Configuration landscape = new Configuration(run.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The same instance is returned after rotation, so the run and its dialog survive without
        // the activity being recreated.
        assertSame(run.get(), run.configurationChange(landscape).get());
        assertSame(progress, ShadowDialog.getLatestDialog());
        assertTrue(progress.isShowing());

        // Destroying the screen dismisses the dialog.
        run.pause().stop().destroy();
        assertFalse(progress.isShowing());
        Thread.sleep(100);
        int stopped = progress.getProgress();
        // With INTL 10 and SysKnowledge 10, the trace is at least 21 and the maximum at least 105.
        assertTrue(stopped < progress.getMax());
        Thread.sleep(600);
        // Progress must not advance after destroy.
        assertEquals(stopped, progress.getProgress());
    }

    @Test
    public void rulesButtonOpensItsText() {
        // press asserts that the rules button started AboutQNR.
        AboutQNR about = ScreenHelper.press(screen, R.id.btnRR, AboutQNR.class);
        assertTrue(ScreenHelper.shownText(about).contains(text(R.string.QuickNRRules)));
    }
}
