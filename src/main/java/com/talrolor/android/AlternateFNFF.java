/*
 * Collects a shooter's reflex skill, a target difficulty, weapon power, armor SP and two
 * multiplier choices, then rolls a to-hit test and hands a formatted result text to AttackResult.
 * Form values live in public static fields, so they outlive any one instance of the activity.
 * loadDataClick copies SharedPreferences into those fields and setValues pushes them to the
 * widgets, while saveDataClick and calculateDamage read straight from the widgets. onCreate must
 * run before any click handler because it sets utiles and res. Burst fire is scored as a single
 * shot with a to-hit and power bonus, and the autofire modes split the hit margin into separate
 * impacts.
 */
package com.talrolor.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 *
 * Cyberpunk 2020 FNFF Activity: Calculates damage for FNFF using an
 * alternate set of rules:
 * - Burst fire as Single Shot.
 */
public class AlternateFNFF extends Activity {
	/**
	 * Built in onCreate from this activity; calculateDamage relies on it for every dice roll, the
	 * stun and lethal damage formulas, and the sounds.
	 */
	private static CoreApp utiles;
	/**
	 * Kept as strings because they go straight into EditTexts and are parsed only when damage is
	 * calculated; they match the fallbacks used in loadDataClick.
	 */
	public static String name = "John Doe", refSkill="15", diff="20", power="9";
    /**
     * A spinner position, not the multiplier itself: in calculateDamage positions 0, 1 and 2 scale
     * damage by 1, 0.5 and 2.
     */
    public static int dmgMultiplier=0;
    public static String SPOverall="10";
    /**
     * A spinner position; calculateDamage adds one and divides SP by the result, except at
     * position 4, which doubles SP instead.
     */
    public static int SPMultiplier=0;
    /**
     * Static so the seek bar listener and the click handlers share it; it is set again at the
     * start of calculateDamage.
     */
    public static Resources res;
    
    //Data File Names.
    public static final String PREFS_NAME = "AlternateDataFile";
    
    
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Makes the hardware volume keys adjust the music stream while this screen is in front.
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.alternatefnff);
        res = getResources();
        
        /** Misc init */
        utiles = new CoreApp(this);

        /* Load an ad into the AdMob banner view. */
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
        
        /** Damage Multiplier spinner setup **/
        Spinner spinDmgMod = (Spinner) findViewById(R.id.spinDmgMod);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.damageMod, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinDmgMod.setAdapter(adapter);        
        
        /** Armor multiplier spinner setup */
        Spinner spinArmorMod = (Spinner) findViewById(R.id.spinArmorMod);
        adapter  = ArrayAdapter.createFromResource(this, R.array.armorMod, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinArmorMod.setAdapter(adapter);        
        
        /** Fire selector options */
        final TextView selectFire = (TextView)this.findViewById(R.id.txtFireSelector);
        // The initial label assumes the seek bar starts at position 0, single shot.
        selectFire.setText(res.getText(R.string.txtSingle));
        final SeekBar seekBar = (SeekBar)findViewById(R.id.seekBarFireSelector);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                TextView selectFire = (TextView)findViewById(R.id.txtFireSelector);
                Button btn = (Button)findViewById(R.id.shootBtn);
                	// Positions 0 to 4 mean single, burst and three autofire levels; this mapping
                	// must stay in step with the fire-mode switch in calculateDamage.
                	switch (progresValue){
                	case 0:
                		selectFire.setText(res.getText(R.string.txtSingle));
                		btn.setBackgroundResource(R.drawable.onebullet);
                		break;
                	case 1:
                		selectFire.setText(res.getText(R.string.txtBurst));
                		btn.setBackgroundResource(R.drawable.threebullets);
                		break;
                	case 2:
                		selectFire.setText(res.getText(R.string.txtAuto1));
                		btn.setBackgroundResource(R.drawable.autofire);
                		break;
                	case 3:
                		selectFire.setText(res.getText(R.string.txtAuto2));
                		btn.setBackgroundResource(R.drawable.autofire);
                		break;
                	case 4:
                		selectFire.setText(res.getText(R.string.txtAuto3));
                		btn.setBackgroundResource(R.drawable.autofire);
                	}
            }

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        
        /** Restore values */
        setValues();
	}
	
	/**
	 * Display the stored data loaded in memory.
	 */
	public void setValues() {
		/** Char details init */
        EditText edtName = (EditText)findViewById(R.id.edtName);
        // Copies the static fields into the form; onCreate runs it on startup and loadDataClick
        // runs it after a load.
        edtName.setText(name);
        EditText edtRef = (EditText)findViewById(R.id.edtRef);
        edtRef.setText(refSkill);
        EditText edtDiff = (EditText)findViewById(R.id.edtDiff);
        edtDiff.setText(diff);
        EditText edtPower = (EditText)findViewById(R.id.edtPower);
        edtPower.setText(power);
        
        /** Damage modifier spinner */
        Spinner spinDmgMod = (Spinner)findViewById(R.id.spinDmgMod);
        // Restores the saved spinner position, not the item text.
        spinDmgMod.setSelection(dmgMultiplier);    
        
        /** SP stuff init */
        EditText edtSP = (EditText)findViewById(R.id.edtSP);
        edtSP.setText(SPOverall);
        
        /** Set armor multiplier */
        Spinner spinArmorMod = (Spinner)findViewById(R.id.spinArmorMod);
        spinArmorMod.setSelection(SPMultiplier); 
		
        
	}
	
 /**
     * Saves activity data to preference file.
     * @param v
     */
    public void saveDataClick(View v) {
        //Save current data to memory.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        
        EditText edtName = (EditText)findViewById(R.id.edtName);
        // Each key must match the one read in loadDataClick, or the value silently falls back to
        // its default on load.
        editor.putString("Name", edtName.getText().toString());
        EditText edtRef = (EditText)findViewById(R.id.edtRef);
        editor.putString("refSkill", edtRef.getText().toString());
        EditText edtDiff = (EditText)findViewById(R.id.edtDiff);
        editor.putString("difficulty", edtDiff.getText().toString());
        EditText edtPower = (EditText)findViewById(R.id.edtPower);
        editor.putString("power", edtPower.getText().toString());
        Spinner spinDmgMod = (Spinner)findViewById(R.id.spinDmgMod);
        editor.putInt("dmgMultiplier", spinDmgMod.getSelectedItemPosition());   
        EditText edtSP = (EditText)findViewById(R.id.edtSP);
        editor.putString("SP_Overall", edtSP.getText().toString());
        Spinner spinArmorMod = (Spinner)findViewById(R.id.spinArmorMod);
        editor.putInt("SP_Multiplier", spinArmorMod.getSelectedItemPosition());
        // commit writes synchronously, so the data is stored before the confirmation toast
        // appears.
        editor.commit();

        //Show data save successful.
	    Context context = getApplicationContext();
		CharSequence text = res.getString(R.string.savedOk);
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
    }
    
    /**
     * Load previously saved data from preference storage.
     * @param v View from where event fired.
     */
    public void loadDataClick(View v) {
        //Load previously stored data into memory.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        
        //Basic info load.
        name = settings.getString("Name","John Doe");
        // The defaults equal the field initializers, so loading with no saved file resets the form
        // to its starting values.
        refSkill = settings.getString("refSkill", "15");
        diff = settings.getString("difficulty", "20");
        power = settings.getString("power", "9");
        dmgMultiplier = settings.getInt("dmgMultiplier", 0);
        SPOverall = settings.getString("SP_Overall", "10");
        SPMultiplier = settings.getInt("SP_Multiplier", 0);
        
        //Set loaded values.
        setValues();
        
        /** Show data load successful */
		Context context = getApplicationContext();
		CharSequence text = res.getString(R.string.loadOk);
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(context, text, duration);
		toast.show();		

    }

	/**
	 * Calculate shoot success and call to activity AttackResult.
	 * @param v View from where the event was called.
	 */
	public void calculateDamage(View v) {
		res = getResources();
		/* Get widgets values. */
		EditText edtRef = (EditText)findViewById(R.id.edtRef);
		String strRef = edtRef.getText().toString();
		EditText edtDiff = (EditText)findViewById(R.id.edtDiff);
		String strDiff = edtDiff.getText().toString();
		EditText edtPower = (EditText)findViewById(R.id.edtPower);
		String strPot = edtPower.getText().toString();
		EditText edtSP = (EditText)findViewById(R.id.edtSP);
		String strSP = edtSP.getText().toString();

		Spinner damageMod = (Spinner)findViewById(R.id.spinDmgMod);
		int iDmgMod = damageMod.getSelectedItemPosition();
		Spinner armorModSpinner = (Spinner)findViewById(R.id.spinArmorMod);
		int iArmorMod = armorModSpinner.getSelectedItemPosition();
		SeekBar seekBar = (SeekBar)findViewById(R.id.seekBarFireSelector);
		int iFireMode = seekBar.getProgress();
		CheckBox hardSpCheckBox = (CheckBox)findViewById(R.id.hardSP);
		
		// Variable Declarations
		int SP, pow = 0, lethal = 0, stun, result, suma, impacts, dice;
		// Starts at 1 so that any spinner position outside 0 to 2 leaves damage unscaled.
		double dDmgMod=1;
		String strResult="";
		
		// An empty or non-numeric field makes a parse throw NumberFormatException, which lands in
		// the generic catch and shows the empty-field toast instead of a result.
		try{	/** Check null values */
			SP = Integer.parseInt(strSP);

			/* Set SP multiplier */
			if(++iArmorMod == 5){
				SP *= 2;
			}else{
				SP /= iArmorMod;
			}
			
			//Set Dmg modifier.
			switch (iDmgMod) {
				case 0: dDmgMod = 1;
						break;
				case 1: dDmgMod = 0.5;
						break;
				case 2: dDmgMod = 2;
						break;			
			}
	
			//roll test. Add test result between 1 and 10 + player ref.
			dice = utiles.rollDiceOpenRoll(1, 10);
			suma = Integer.valueOf(strRef) + dice;
			// Burst adds 1 to the total and 2 to power, then goes down the single-shot path. The
			// autofire levels subtract 1, 2 or 3 from the total. Single shot, position 0, changes
			// nothing.
			switch(iFireMode){
			case 1:
				suma++;
				pow+=2;
				strResult += res.getString(R.string.burstResultAlternate);
				break;
			case 2:   //Autofire -1 to hit.
				suma-=1;
				strResult +=res.getString(R.string.autoFireResult1);
				break;
			case 3:   //Autofire -2 to hit.
				suma-=2;
				strResult +=res.getString(R.string.autoFireResult2);
				break;
			case 4:   //Autofire -3 to hit.
				suma-=3;
				strResult +=res.getString(R.string.autoFireResult3);
				break;
				
			}
			// The margin over the difficulty. For example, ref 15, dice 7 and burst give a total
			// of 23; against difficulty 20 the margin is 3.
			result = suma - Integer.valueOf(strDiff);
			// A roll of 1 or less fails even when the margin is non-negative, and only an exact 1
			// adds the fumble line.
			if(result < 0 || dice <= 1){	//Test failed
				strResult = res.getString(R.string.fail) + ". " + res.getString(R.string.dice) + " (" + dice + ")";
				utiles.playSound(0);

				if(dice==1)	//Fumble
					strResult +="\n" + res.getString(R.string.fumble);
			}
			else{				//Calculate impacts
				// The cap limits autofire to at most 10 impacts and the single-shot power bonus to
				// at most +10.
				if(result > 10) result=10;
								
				if(dice > 10)   //Critical
					strResult += res.getString(R.string.critical) + ". ";
				else
					strResult += res.getString(R.string.success) + ". ";						
				
				//Report dice and total.
				strResult += res.getString(R.string.dice) + " (" + dice + "). " + res.getString(R.string.total) + " (" + suma + ")";	

				//In autofire, at least 1 impact even with no margin.
				if (iFireMode > 1){
					// An exact hit counts as one impact. For example, auto level 2 with ref 15,
					// dice 7 and difficulty 20 gives 15 + 7 - 2 - 20 = 0, so one impact is
					// reported.
					if(result == 0) result++;
					impacts = result;
					strResult += " " + impacts + " " + res.getString(R.string.impacts);
					for(int i=0; i < impacts; i++){	//Report for each impact.
						// Each impact recomputes power from the weapon power plus a fresh rollDice
						// result; the hit margin itself adds no power here.
						pow = Integer.valueOf(strPot) + utiles.rollDice(1, 1, 10);
						stun = (int)(utiles.stunDamage(pow, SP, hardSpCheckBox.isChecked())*dDmgMod);
						// Lethal damage is computed only when stun is positive; otherwise the
						// impact reports 0.
						if(stun > 0)
							lethal = (int)(utiles.lethalDamage(pow, SP)*dDmgMod);
						strResult += 
								"\n# " +  
								(i+1) + ": " + 
								res.getString(R.string.power) + ": " + 
								pow + ". " + 
								res.getString(R.string.txtSP) + ": " + 
								SP + ". " + 
								res.getString(R.string.stun) + ": " + 
								stun + ". " + 
								res.getString(R.string.damage) + ": " + 
								lethal;
						// The reset stops an impact with zero stun from reporting the previous
						// impact's lethal value.
						lethal = 0;
					}
					utiles.playSound(3);
				}
				else{ //Single shot or burst: the whole result goes into one impact.
					// Power adds to the burst bonus already in pow. For example, with weapon power
					// 9 and margin 3, burst gives 2 + 9 + 3 = 14 and single shot gives 12.
					pow +=  Integer.valueOf(strPot) + result;					
					stun = (int)(utiles.stunDamage(pow, SP, hardSpCheckBox.isChecked())*dDmgMod);
					if(stun > 0)
						lethal = (int)(utiles.lethalDamage(pow, SP)*dDmgMod);
					strResult += 
							"\n" + 
							res.getString(R.string.power) + ": " + 
							pow + ". " + 
							res.getString(R.string.txtSP) + ": " + 
							SP + ". " + 
							res.getString(R.string.stun) + ": " + 
							stun + ". " + 
							res.getString(R.string.damage) + ": " + 
							lethal;
						// The sound indices used in this method are 0 for a miss, 1 for a single
						// shot, 2 for a burst and 3 for autofire.
						if(iFireMode == 1)
							utiles.playSound(2);	//Burst fire sound.
						else
							utiles.playSound(1);	//Single shot.
				}
			}			
			
			// Reached only if every parse succeeded, so the result screen never opens for bad
			// input.
			showResult(strResult);
		}catch(NullPointerException e){
			// Same toast as the generic handler below; both report the input as empty.
			Context context = getApplicationContext();
			CharSequence text = res.getString(R.string.empty);
			int duration = Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		}catch(Exception e){
			Context context = getApplicationContext();
			CharSequence text = res.getString(R.string.empty);
			int duration = Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();					
		}
	}

	/**
	 * Display the attack result on another view.
	 * @param result Format String with attack result.
	 */
	private void showResult(String result){
		// The text travels under the "result" extra key, which AttackResult reads in onStart.
		Intent intent = new Intent(this, AttackResult.class);
		intent.putExtra("result", result);
		startActivity(intent);		
	}
	
	/**
	 * Info regarding AutoFire and Burst Fire.
	 * @param v
	 */
	public void aboutPower(View v){
		// Opens the general Power Attack explanation screen.
		Intent intent = new Intent(this, AboutPower.class);
		startActivity(intent);
	}
	
			

}
