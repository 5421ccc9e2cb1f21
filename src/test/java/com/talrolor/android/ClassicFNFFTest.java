/*
 * Drives the classic calculator under Robolectric. setForm types REF and difficulty, a fixed 2
 * dice plus 3, and one SP value into all four body locations. Tests then shoot and take apart the
 * result text passed to AttackResult. bullets pulls each bullet line out of that text and total
 * pulls out the hit total, using regexes built from string resources. Random dice are handled by
 * shooting until a wanted prefix or die appears, within ScreenHelper's retry bounds. Sounds are
 * read from the screen's CoreApp pool, and each read clears the record.
 */
package com.talrolor.android;

import static com.talrolor.android.ScreenHelper.field;
import static com.talrolor.android.ScreenHelper.played;
import static com.talrolor.android.ScreenHelper.shoot;
import static com.talrolor.android.ScreenHelper.shootUntil;
import static com.talrolor.android.ScreenHelper.text;
import static com.talrolor.android.ScreenHelper.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassicFNFFTest {

    private ClassicFNFF screen;
    private SeekBar fireMode;

    @Before
    public void openForm() {
        screen = ScreenHelper.open(ClassicFNFF.class);
        fireMode = screen.findViewById(R.id.seekBarFireSelector);
    }

    /**
     * Both modifier spinners go back to position 0 here, so a test that needs other positions sets
     * them after calling this.
     */
    private void setForm(String ref, String diff, String sp) {
        type(screen, R.id.edtRef, ref);
        type(screen, R.id.edtDiff, diff);
        type(screen, R.id.edtNumDice, "2");
        type(screen, R.id.edtMod, "3");
        ((Spinner) screen.findViewById(R.id.spinDmgMod)).setSelection(0);
        ((Spinner) screen.findViewById(R.id.spinArmorMod)).setSelection(0);
        // The same SP goes in every location, so location only changes damage through the head's
        // doubling.
        for (int id : new int[]{R.id.SP_Head, R.id.SP_Chest, R.id.SP_Arms, R.id.SP_Legs}) {
            type(screen, id, sp);
        }
    }

    /** Bullet number, location, damage roll and damage of each bullet line of a result. */
    private static Matcher bullets(String result) {
        // A match needs a line break and exactly one space before the roll label. Bullet lines
        // laid out any other way are not counted.
        return Pattern.compile("#(\\d+) \\(([^)]+)\\)\n " + text(R.string.dmgRoll) + ":(\\d+) -> (\\d+) ")
                .matcher(result);
    }

    /** The total that a hit reports, less its die: REF with the fire mode's adjustment. */
    private static int total(String result) {
        // The total group allows a minus sign, since a low die with a negative adjustment can go
        // below zero.
        Matcher roll = Pattern.compile(text(R.string.dice) + " \\((\\d+)\\)\\. " + text(R.string.total)
                + " \\((-?\\d+)\\)").matcher(result);
        assertTrue(result, roll.find());
        // For example, die 7 with total 22 returns 15.
        return Integer.parseInt(roll.group(2)) - Integer.parseInt(roll.group(1));
    }

    @Test
    public void shootShowsEachBulletsDamageAndBackKeepsTheForm() throws Exception {
        setForm("15", "0", "4");
        ((Spinner) screen.findViewById(R.id.spinDiceSides)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.spinArmorMod)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.spinDmgMod)).setSelection(2);
        Intent started;
        String result;
        int tries = 0;
        do {  // only a natural 1 misses
            // Caps the loop at 99 shots, so a screen that never hits fails instead of looping
            // forever.
            assertTrue(++tries < 100);
            screen.findViewById(R.id.shootBtn).performClick();
            // The intent is kept so that AttackResult can later be built from the very same
            // extras.
            started = shadowOf(screen).getNextStartedActivity();
            result = started.getStringExtra("result");
        } while (result.startsWith(text(R.string.fail)));
        // Single fire leaves REF 15 unadjusted.
        assertEquals(15, total(result));
        assertTrue(result, result.contains("#1 " + text(R.string.impacts) + " 2D10+3 "));
        Matcher bullet = bullets(result);
        assertTrue(result, bullet.find());
        int roll = Integer.parseInt(bullet.group(3));
        // 2D10+3 ranges from 5 to 23.
        assertTrue(roll >= 5 && roll <= 23);
        // SP 4 halved by the armour spinner, then doubled by the damage multiplier.
        int damage = (roll - 2) * 2;
        boolean head = bullet.group(2).equals(text(R.string.head));
        assertEquals(head ? damage * 2 : damage, Integer.parseInt(bullet.group(4)));
        // Single fire produces exactly one bullet line.
        assertFalse(bullet.find());

        AttackResult shown = Robolectric.buildActivity(AttackResult.class, started).setup().get();
        assertEquals(result, field(shown, R.id.txtResult));
        ((ViewGroup) shown.findViewById(R.id.txtResult).getParent()).getChildAt(1).performClick();
        assertTrue(shown.isFinishing());
        // The calculator form keeps its values after returning from the result.
        assertEquals("15", field(screen, R.id.edtRef));
        assertEquals("4", field(screen, R.id.SP_Legs));

        // These arrays are indexed by seek bar position. Index 0 is unused because the loop starts
        // at burst.
        int[] sounds = {0, R.raw.burst, R.raw.autofire, R.raw.autofire, R.raw.autofire};
        int[] prefixes = {0, R.string.burstResultClassic, R.string.autoFireResult1,
                R.string.autoFireResult2, R.string.autoFireResult3};
        // To-hit adjustment per mode: burst +3, autofire levels -1, -2 and -3. For example, level
        // two expects a total of 13.
        int[] toHit = {0, 3, -1, -2, -3};
        for (int mode = 1; mode <= 4; mode++) {
            fireMode.setProgress(mode);
            result = shootUntil(screen, text(prefixes[mode]));
            assertTrue(played(ClassicFNFF.class, sounds[mode]));
            assertEquals(15 + toHit[mode], total(result));
            Matcher count = Pattern.compile("#(\\d+) " + text(R.string.impacts)).matcher(result);
            assertTrue(count.find());
            int numBullets = Integer.parseInt(count.group(1));
            if (mode == 1) {
                // Burst must give 1 to 3 bullets. Autofire counts are checked in the test after
                // this one.
                assertTrue(numBullets >= 1 && numBullets <= 3);
            }
            bullet = bullets(result);
            int seen = 0;
            while (bullet.find()) {
                assertEquals(++seen, Integer.parseInt(bullet.group(1)));
            }
            // Bullet lines must be numbered from 1 with no gaps, and their count must equal the
            // announced count.
            assertEquals(numBullets, seen);
        }
    }

    @Test
    public void autofireBulletsAreTheMarginPlusOneCappedByLevel() {
        // REF 40 against 0 leaves a margin larger than every cap.
        setForm("40", "0", "0");
        // Bullet caps for autofire levels one, two and three.
        int[] caps = {10, 20, 30};
        int[] prefixes = {R.string.autoFireResult1, R.string.autoFireResult2, R.string.autoFireResult3};
        for (int level = 0; level < 3; level++) {
            fireMode.setProgress(2 + level);
            // Waits for a success, because only a hit reports a bullet count.
            String result = shootUntil(screen, text(prefixes[level]) + text(R.string.success));
            assertTrue(result, result.contains("#" + caps[level] + " " + text(R.string.impacts)));
        }
        // REF 0 against 0 with autofire -1: a die of 5 leaves a margin of 4, so 5 bullets.
        setForm("0", "0", "0");
        fireMode.setProgress(2);
        String result = shootUntil(screen, text(R.string.autoFireResult1) + text(R.string.success)
                + ". " + text(R.string.dice) + " (5)");
        assertTrue(result, result.contains("#5 " + text(R.string.impacts)));
    }

    @Test
    public void headShotsDoubleTheDamage() {
        // With SP 0 and multiplier position 0, damage is expected to equal the roll, doubled on
        // the head.
        setForm("40", "0", "0");
        // Level three fires up to 30 bullets per shot, which gives many chances to hit the head.
        fireMode.setProgress(4);
        for (int tries = 0; tries < 50; tries++) {
            Matcher bullet = bullets(shoot(screen));
            boolean headSeen = false;
            while (bullet.find()) {
                boolean head = bullet.group(2).equals(text(R.string.head));
                int roll = Integer.parseInt(bullet.group(3));
                // For example, a head roll of 9 must show 18.
                assertEquals(head ? roll * 2 : roll, Integer.parseInt(bullet.group(4)));
                headSeen |= head;
            }
            // Ends at the first shot with a head hit; the test fails only after 50 shots without
            // one.
            if (headSeen) {
                return;
            }
        }
        throw new AssertionError("no head shot in 50 bursts of 30 bullets");
    }

    @Test
    public void missShowsTheDieAndANaturalOneAddsTheFumble() throws Exception {
        setForm("15", "100", "10");
        // Unlike the alternate test, the plain miss checked here is a die of 2.
        String miss = shootUntil(screen, text(R.string.fail) + ". " + text(R.string.dice) + " (2)");
        assertEquals(text(R.string.fail) + ". " + text(R.string.dice) + " (2)", miss);
        assertTrue(played(ClassicFNFF.class, R.raw.ricochet));
        String fumble = shootUntil(screen, text(R.string.fail) + ". " + text(R.string.dice) + " (1)");
        // A die of 1 adds the fumble line after the miss text.
        assertEquals(text(R.string.fail) + ". " + text(R.string.dice) + " (1)\n" + text(R.string.fumble),
                fumble);
    }

    @Test
    public void emptyOrNonNumericFieldShowsToastAndNoResult() {
        setForm("15", "20", "10");
        // An empty dice count must stop the shot.
        type(screen, R.id.edtNumDice, "");
        assertNull(shoot(screen));
        assertEquals(text(R.string.empty), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edtNumDice, "3");
        // Non-numeric SP text is treated the same as an empty field.
        type(screen, R.id.SP_Arms, "ten");
        // Resetting proves that the next toast comes from this shot.
        ShadowToast.reset();
        assertNull(shoot(screen));
        assertEquals(text(R.string.empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveThenLoadRestoresTheFormAndNothingSavedGivesStartingValues() {
        // The click handler is called directly with a null view. With nothing saved, it fills the
        // starting values.
        screen.loadDataClick(null);
        assertEquals("John Doe", field(screen, R.id.edtName));
        assertEquals("15", field(screen, R.id.edtRef));
        assertEquals("10", field(screen, R.id.SP_Head));

        type(screen, R.id.edtName, "Rogue");
        // setForm also types dice count 2 and modifier 3, which the load check expects back.
        setForm("12", "25", "7");
        ((Spinner) screen.findViewById(R.id.spinDiceSides)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.spinArmorMod)).setSelection(4);
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals(text(R.string.savedOk), ShadowToast.getTextOfLatestToast());

        setForm("1", "1", "1");
        type(screen, R.id.edtName, "Other");
        ((Spinner) screen.findViewById(R.id.spinArmorMod)).setSelection(0);
        screen.findViewById(R.id.btnLoad).performClick();
        assertEquals(text(R.string.loadOk), ShadowToast.getTextOfLatestToast());
        assertEquals("Rogue", field(screen, R.id.edtName));
        assertEquals("12", field(screen, R.id.edtRef));
        assertEquals("25", field(screen, R.id.edtDiff));
        assertEquals("2", field(screen, R.id.edtNumDice));
        assertEquals("3", field(screen, R.id.edtMod));
        assertEquals("7", field(screen, R.id.SP_Chest));
        assertEquals(1, ((Spinner) screen.findViewById(R.id.spinDiceSides)).getSelectedItemPosition());
        assertEquals(4, ((Spinner) screen.findViewById(R.id.spinArmorMod)).getSelectedItemPosition());
    }

    @Test
    public void fireSelectorShowsEachModesWordsAndImage() {
        ScreenHelper.checkFireSelector(screen);
    }
}
