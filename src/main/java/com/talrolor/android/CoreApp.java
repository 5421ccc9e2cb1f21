/*
 * Provides dice rolling, damage formulas and sound playback for the attack screen. The Context
 * constructor loads four sounds into a SoundPool, and playSound maps small ids to them.
 */
package com.talrolor.android;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.Random;

public class CoreApp {
	
	private SoundPool sp;
	/**
	 * Static, so each new instance overwrites the sound ids loaded by the previous one.
	 */
	public static int iRicochet, iSingleShot, iBurst, iAuto;
	
	public CoreApp() {
		
	}
	
	public CoreApp(Context context) {
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		iRicochet = sp.load(context, R.raw.ricochet, 0);
		iSingleShot = sp.load(context, R.raw.singleshot, 0);
		iBurst = sp.load(context, R.raw.burst, 0);
		iAuto = sp.load(context, R.raw.autofire, 0);
	}
	
	//DAMAGE CALC METHODS
    public int stunDamage(int pow, int CP, boolean hardSP) {
    	// Integer division happens before the subtraction: armor 10 gives 20/3 = 6 for hard and
    	// 10/2 = 5 for soft. Negative results are clamped to zero.
    	double stun;
    	if (hardSP) {
    		//HARD damage formula
        	// META*UP+Dice - SPreal*2/3
    		 stun =  pow - (CP*2/3);
    	} else {
    		//Soft damage formula
        	// META*UP+Dice - SPreal/2
    		stun = pow - (CP/2);
    	}
    	if (stun <= 0) stun = 0;
    	return (int)stun;
    }
    
    public int lethalDamage(int pow, int CP) {
    	int lethal = pow - CP;
    	if (lethal <= 0) lethal = 0;
    	return lethal;
    }
    
    
    public int classicDamage(int dmg, int CP, int armorMod, double dmgMod) {
		//	( Dano - presistencia armadura / modificador ) * modificador
		//Si el modificador = 5, la formula es diferente: Dano - (presistencia armadura*2)
    	
    	double damage;
    	
    	if (armorMod == 5) {
    		damage = dmg - (CP*2);
    	} else {
    		// CP / armorMod is integer division. Damage 12, armor 10 and divisor 3 give 12 - 3 =
    		// 9; times 0.5 that is 4.5, returned as 4.
    		damage = dmg - (CP / armorMod);
    	}
    	
    	damage *= dmgMod;
		if (damage < 0 ) damage = 0;
		return (int) damage;
	}
    
	//Same function only reroll maxRoll
	public int rollDiceOpenRoll(int min, int max) {
		// nextInt(max) + min yields min to max + min - 1, which is 1 to max when min is 1. Only a
		// result equal to max adds one extra roll, and that extra roll is not reopened.
		int result = (new Random().nextInt(max) + min);
		int openRoll = 0;
		if (result == max) {
			//Open roll
			openRoll = rollDice(1, min, max);
		}
		return result + openRoll;
	}
	
	//Wrapper for rolling dice. Works with multiple dice.
	public int rollDice(int numDice, int min, int max) {
		int result = 0;
		for (int i=0;i<numDice; i++) {
			result += (new Random().nextInt(max) + min);
		}
		return result;
	}
	
	public void playSound(int idSound) {
		switch (idSound) {
			case 0:
				sp.play(iRicochet, 1, 1, 1, 0, 1);
				break;
			case 1:
				sp.play(iSingleShot, 1, 1, 1, 0, 1);
				break;
			case 2:
				sp.play(iBurst, 1, 1, 1, 0, 1);
				break;
			case 3:
				sp.play(iAuto, 1, 1, 1, 0, 1);
				break;
		}
	}
}
