/*
 * Checks CoreApp's damage formulas and dice ranges on a plain instance, without the Robolectric
 * runner.
 */
package com.talrolor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The damage formulas and dice that both calculators rest on. */
public class CoreAppTest {

    private final CoreApp core = new CoreApp();

    @Test
    public void classicDamageDividesSpByTheWholeDivisorOrDoublesItAtFive() {
        // Traced from the expected values: 14 less 10/2 leaves 9, and halving and truncating gives
        // 4. Divisor 3 takes 3 and leaves 11. Divisor 4 takes 2, and 12 doubles to 24. Divisor 5
        // doubles SP to 20 and leaves 5.
        assertEquals(4, core.classicDamage(14, 10, 2, 0.5));
        assertEquals(11, core.classicDamage(14, 10, 3, 1));
        assertEquals(24, core.classicDamage(14, 10, 4, 2));
        assertEquals(5, core.classicDamage(25, 10, 5, 1));
    }

    @Test
    public void classicDamageNeverGoesBelowZero() {
        assertEquals(0, core.classicDamage(5, 10, 1, 2));
        // 15 less the doubled SP of 20 would be -5, which clamps to 0.
        assertEquals(0, core.classicDamage(15, 10, 5, 1));
    }

    @Test
    public void stunDamageUsesTheHardOrSoftFormulaAndStopsAtZero() {
        assertEquals(14, core.stunDamage(20, 10, true));
        assertEquals(15, core.stunDamage(20, 10, false));
        assertEquals(0, core.stunDamage(6, 10, true));
        assertEquals(0, core.stunDamage(4, 10, false));
    }

    @Test
    public void lethalDamageIsPowerLessSpAndStopsAtZero() {
        assertEquals(4, core.lethalDamage(14, 10));
        assertEquals(0, core.lethalDamage(9, 10));
    }

    @Test
    public void openRollRollsAgainOnATenAndDiceStayInRange() {
        boolean opened = false;
        for (int i = 0; i < 2000; i++) {
            int open = core.rollDiceOpenRoll(1, 10);
            // A single open d10 never totals exactly 10, because a 10 rolls again and adds at
            // least 1.
            assertTrue(open >= 1 && open <= 20 && open != 10);
            opened |= open > 10;
            int dice = core.rollDice(3, 1, 6);
            assertTrue(dice >= 3 && dice <= 18);
        }
        // After 2000 rolls, at least one must have opened past 10.
        assertTrue(opened);
    }
}
