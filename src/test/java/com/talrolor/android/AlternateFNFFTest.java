/*
 * Drives the alternate calculator screen under Robolectric. Each test fills the form through
 * setForm and presses a button, then checks one of three things: the result text that the shoot
 * button hands to AttackResult, the toast, or the sound recorded on the calculator's CoreApp pool.
 * Dice are random, so the tests shoot repeatedly through shootUntil or shootUntilHit until the
 * wanted outcome appears, and only then check the numbers that follow it. Expected impact lines
 * are rebuilt from string resources by impact, so the checks follow the app's own wording. The
 * only state the tests share is the activity that openForm rebuilds before each one.
 */
package com.talrolor.android;

import static com.talrolor.android.ScreenHelper.field;
import static com.talrolor.android.ScreenHelper.played;
import static com.talrolor.android.ScreenHelper.shoot;
import static com.talrolor.android.ScreenHelper.shootUntil;
import static com.talrolor.android.ScreenHelper.shootUntilHit;
import static com.talrolor.android.ScreenHelper.text;
import static com.talrolor.android.ScreenHelper.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlternateFNFFTest {

    /**
     * The activity under test, built fresh before every test.
     */
    private AlternateFNFF screen;
    /**
     * Fire selector; the tests use position 0 for single, 1 for burst and 2 to 4 for the three
     * autofire levels.
     */
    private SeekBar fireMode;

    @Before
    public void openForm() {
        screen = ScreenHelper.open(AlternateFNFF.class);
        fireMode = screen.findViewById(R.id.seekBarFireSelector);
    }

    /**
     * Power is always typed as 9. armorMod and dmgMod are spinner positions, not modifier values.
     */
    private void setForm(String ref, String diff, String sp, int armorMod, int dmgMod) {
        type(screen, R.id.edtRef, ref);
        type(screen, R.id.edtDiff, diff);
        type(screen, R.id.edtPower, "9");
        type(screen, R.id.edtSP, sp);
        ((Spinner) screen.findViewById(R.id.spinArmorMod)).setSelection(armorMod);
        ((Spinner) screen.findViewById(R.id.spinDmgMod)).setSelection(dmgMod);
    }

    /**
     * Builds the exact power, SP, stun and damage line of one impact, with the separators the
     * calculator writes. The tests match it at the end of a result or anywhere inside it.
     */
    private static String impact(int power, int sp, int stun, int lethal) {
        return text(R.string.power) + ": " + power + ". " + text(R.string.txtSP) + ": " + sp + ". "
                + text(R.string.stun) + ": " + stun + ". " + text(R.string.damage) + ": " + lethal;
    }

    @Test
    public void shootResolvesEachFireModeAndShowsTheResult() throws Exception {
        // SP 10 halved by the armour spinner; REF 15 against 0 hits by at least 16, capped at 10.
        setForm("15", "0", "10", 1, 0);
        // Misses are retried up to 100 times. The expected power of 19 is the fixed 9 plus the
        // margin capped at 10.
        String result = shootUntilHit(screen);
        assertTrue(result, result.endsWith("\n" + impact(19, 5, 17, 14)));
        // played also clears the pool's record, so the next check sees only sounds from later
        // shots.
        assertTrue(played(AlternateFNFF.class, R.raw.singleshot));

        // Burst with hard SP checked. Stun is now expected from the hard formula, so power 21
        // gives stun 18 and damage 16.
        fireMode.setProgress(1);
        ((CheckBox) screen.findViewById(R.id.hardSP)).setChecked(true);
        // Waiting for the burst prefix skips misses, because a miss result starts with the fail
        // text instead.
        result = shootUntil(screen, text(R.string.burstResultAlternate));
        assertTrue(result, result.endsWith("\n" + impact(21, 5, 18, 16)));
        assertTrue(played(AlternateFNFF.class, R.raw.burst));

        ((CheckBox) screen.findViewById(R.id.hardSP)).setChecked(false);
        ((Spinner) screen.findViewById(R.id.spinDmgMod)).setSelection(2);
        // Result prefix for each autofire level, in the same order as seek bar positions 2, 3 and
        // 4.
        int[] prefixes = {R.string.autoFireResult1, R.string.autoFireResult2, R.string.autoFireResult3};
        for (int level = 0; level < 3; level++) {
            fireMode.setProgress(2 + level);
            result = shootUntil(screen, text(prefixes[level]));
            assertTrue(played(AlternateFNFF.class, R.raw.autofire));
            // REF 15 against 0 reaches the 10-impact cap at every autofire level.
            assertTrue(result, result.contains(" 10 " + text(R.string.impacts)));
            // Captures each numbered impact's index and power, so that both can be checked in
            // order.
            Matcher line = Pattern.compile("\n# (\\d+): " + text(R.string.power) + ": (\\d+)\\. ")
                    .matcher(result);
            for (int i = 1; i <= 10; i++) {
                assertTrue(result, line.find());
                assertEquals(i, Integer.parseInt(line.group(1)));
                int power = Integer.parseInt(line.group(2));
                assertTrue(power >= 10 && power <= 19);
                // Damage position 2 doubles both figures against SP 5. For example, power 15
                // expects stun (15-2)*2 = 26 and damage (15-5)*2 = 20.
                assertTrue(result, result.contains(impact(power, 5, (power - 2) * 2, (power - 5) * 2)));
            }
        }
    }

    @Test
    public void autofireWithNoMarginStillGivesOneImpact() {
        // REF 0 against 4 with autofire -1: a die of 5 hits by exactly 0. SP 3 is doubled.
        setForm("0", "4", "3", 4, 0);
        // Autofire level one, whose -1 the comment above relies on.
        fireMode.setProgress(2);
        // Retries until the result is a success showing a die of exactly 5, the zero-margin case.
        String result = shootUntil(screen, text(R.string.autoFireResult1) + text(R.string.success)
                + ". " + text(R.string.dice) + " (5)");
        // A zero margin still yields one numbered impact line, and the next check makes sure no
        // second one follows.
        assertTrue(result, result.contains(" 1 " + text(R.string.impacts) + "\n# 1: "));
        // Armour position 4 shows the typed SP of 3 as 6.
        assertTrue(result, result.contains(". " + text(R.string.txtSP) + ": 6. "));
        assertTrue(result, !result.contains("# 2: "));
    }

    @Test
    public void missShowsTheDieAndANaturalOneAddsTheFumble() throws Exception {
        setForm("15", "100", "10", 0, 0);
        String miss = text(R.string.fail) + ". " + text(R.string.dice) + " (";
        // A miss on a 7 shows only the fail text and the die, with nothing after it.
        assertEquals(miss + "7)", shootUntil(screen, miss + "7)"));
        assertTrue(played(AlternateFNFF.class, R.raw.ricochet));
        // A die of 1 adds the fumble text on its own line after the same miss text.
        assertEquals(miss + "1)\n" + text(R.string.fumble), shootUntil(screen, miss + "1)"));
    }

    @Test
    public void emptyOrNonNumericFieldShowsToastAndNoResult() {
        setForm("15", "20", "", 0, 0);
        // shoot returns null when no activity was started, so an empty SP field never reaches
        // AttackResult.
        assertNull(shoot(screen));
        assertEquals(text(R.string.empty), ShadowToast.getTextOfLatestToast());
        setForm("15", "20", "10", 0, 0);
        type(screen, R.id.edtRef, "fifteen");
        // Clears the earlier toast, so the assertion below proves a new one was shown for the
        // non-numeric REF.
        ShadowToast.reset();
        assertNull(shoot(screen));
        assertEquals(text(R.string.empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveThenLoadShowTheirOwnMessagesAndNothingSavedGivesStartingValues() {
        type(screen, R.id.edtSP, "3");
        // Loading before anything is saved replaces the typed SP of 3 with the starting 10, and
        // power with 9.
        screen.findViewById(R.id.btnLoad).performClick();
        assertEquals("10", field(screen, R.id.edtSP));
        assertEquals("9", field(screen, R.id.edtPower));

        type(screen, R.id.edtName, "Rogue");
        setForm("12", "25", "14", 2, 1);
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals(text(R.string.savedOk), ShadowToast.getTextOfLatestToast());

        setForm("1", "1", "1", 0, 0);
        ShadowToast.reset();
        screen.findViewById(R.id.btnLoad).performClick();
        // Exactly one toast: load shows only its own message.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(text(R.string.loadOk), ShadowToast.getTextOfLatestToast());
        assertEquals("Rogue", field(screen, R.id.edtName));
        assertEquals("12", field(screen, R.id.edtRef));
        assertEquals("25", field(screen, R.id.edtDiff));
        assertEquals("14", field(screen, R.id.edtSP));
        assertEquals(2, ((Spinner) screen.findViewById(R.id.spinArmorMod)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) screen.findViewById(R.id.spinDmgMod)).getSelectedItemPosition());
    }

    @Test
    public void aboutPowerOpensItsText() {
        // press asserts that the started intent targets AboutPower before building that screen.
        AboutPower about = ScreenHelper.press(screen, R.id.btnAboutPower, AboutPower.class);
        assertTrue(ScreenHelper.shownText(about).contains(text(R.string.powerCalc)));
    }

    @Test
    public void fireSelectorShowsEachModesWordsAndImage() {
        ScreenHelper.checkFireSelector(screen);
    }
}
