/*
 * Runs a ranged-attack calculator screen. It fills three spinners from array resources and keeps
 * form values in static fields that outlive any one instance of the activity. It can save the form
 * to a private SharedPreferences file or load it back. calculateDamage reads every input and rolls
 * an open-ended d10 attack through CoreApp, adjusted by the fire mode; on a success it rolls a hit
 * location and damage for each bullet, passing each through CoreApp.classicDamage. The combined
 * text goes to AttackResult in an Intent extra. onCreate must run before the other methods,
 * because it sets the shared res and utiles that they use.
 */
package com.talrolor.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ClassicFNFF extends Activity {
    
    /**
     * Name of the private preferences file used by both saveDataClick and loadDataClick, which
     * keeps the two paired.
     */
    public static final String PREFS_NAME = "ClassicDataFile";
    /**
     * Set in onCreate and read by the seek bar listener and every handler below; being static, it
     * holds the resources of the most recently created instance.
     */
    public static Resources res;
    /**
     * Rebuilt in each onCreate, which creates a new SoundPool and loads the four sounds again.
     */
    private static CoreApp utiles;
    
    /**
     * These static values persist across instances of the screen. setValues copies them into the
     * views, and loadDataClick overwrites them from preferences. Their initial values match the
     * defaults loadDataClick uses when a key is missing. Text inputs are kept as strings and
     * parsed only in calculateDamage.
     */
    public static String name = "John Doe";
    public static String refSkill = "15";
    public static String diff = "20";
    public static String numDice = "3";
	/**
	 * Spinner positions, not side counts or multipliers; calculateDamage maps them to real values.
	 */
	public static int diceSides = 0;
	public static String mod = "0";
	public static int dmgMultiplier = 0;
	
	/**
	 * Armor values per body location, kept as text and parsed in calculateDamage.
	 */
	public static String SPHead = "10";
	public static String SPChest = "10";
	public static String SPArms = "10";
	public static String SPLegs = "10";
	/**
	 * Position in the armor modifier spinner; calculateDamage adds one to turn it into the
	 * divisor.
	 */
	public static int SPMultiplier = 0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classicfnff);
        res = getResources();
        // Must exist before any attack is calculated, since dice rolls and sounds all go through
        // this object.
        utiles = new CoreApp(this);
        
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        
        // The three spinners get their adapters here, before setValues runs, so the saved
        // positions can be selected in them.
        Spinner diceSpinner = (Spinner) findViewById(R.id.spinDiceSides);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.diceArray, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        diceSpinner.setAdapter(adapter);
        
        Spinner dmgModSpinner = (Spinner) findViewById(R.id.spinDmgMod);
        adapter = ArrayAdapter.createFromResource(this, R.array.damageMod,
        		android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dmgModSpinner.setAdapter(adapter);
        
        //Modificador de la armadura 
        Spinner armorModSpinner = (Spinner) findViewById(R.id.spinArmorMod);
        adapter = ArrayAdapter.createFromResource(this, R.array.armorMod,
        		android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        armorModSpinner.setAdapter(adapter);
        
        //Configuracion del selector de modo de disparo
        final TextView selectFire = (TextView) findViewById(R.id.txtFireSelector);
        // Matches case 0 of the listener below, so the label is correct before the bar is first
        // moved.
        selectFire.setText(res.getText(R.string.txtSingle));
        SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarFireSelector);
        // Progress 0 to 4 picks single, burst or one of three automatic modes. Only the label and
        // button image change here; calculateDamage reads the progress from the bar itself.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {  
        	@Override
        	public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
        		TextView selectFire = (TextView) findViewById(R.id.txtFireSelector);
        		Button btn = (Button) findViewById(R.id.shootBtn);
        		switch (progresValue ) {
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
        				break;
    				default:
    					//Nada que hacer
    					break;
    			}
        	}
        	@Override
        	public void onStartTrackingTouch(SeekBar seekBar) {
        	}
            
        	@Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Runs last so every spinner already has its entries when its stored position is selected.
        setValues();
    }
    
    /**
     * Pushes the static fields into the views and reads nothing back, so on-screen edits reach the
     * fields only through saving and then loading.
     */
    public void setValues() {
    	EditText nameEdit = (EditText) findViewById(R.id.edtName);
    	nameEdit.setText(name);
    	nameEdit.clearFocus();
    	
        EditText refEdit = (EditText) findViewById(R.id.edtRef);
        refEdit.setText(refSkill);
        
        EditText diffEdit = (EditText) findViewById(R.id.edtDiff);
        diffEdit.setText(diff);
        
        EditText numDiceEdit = (EditText) findViewById(R.id.edtNumDice);
        numDiceEdit.setText(numDice);
        
        Spinner diceSidesSpinner = (Spinner) findViewById(R.id.spinDiceSides);
        diceSidesSpinner.setSelection(diceSides);
        
        EditText modEdit = (EditText) findViewById(R.id.edtMod);
        modEdit.setText(mod);
        
        Spinner dmgModSpinner = (Spinner) findViewById(R.id.spinDmgMod);
        dmgModSpinner.setSelection(dmgMultiplier);
        
        EditText spHeadEdit = (EditText) findViewById(R.id.SP_Head);
        spHeadEdit.setText(SPHead);
        
        EditText spChestEdit = (EditText) findViewById(R.id.SP_Chest);
        spChestEdit.setText(SPChest);
        
        EditText spArmsEdit = (EditText) findViewById(R.id.SP_Arms);
        spArmsEdit.setText(SPArms);
        
        EditText spLegsEdit = (EditText) findViewById(R.id.SP_Legs);
        spLegsEdit.setText(SPLegs);
        
        Spinner armorModSpinner = (Spinner) findViewById(R.id.spinArmorMod);
        armorModSpinner.setSelection(SPMultiplier);
          
    }
    
    /**
     * Writes the current view contents, not the static fields. Each key here must match the one
     * read in loadDataClick, and spinners are stored as their int positions.
     */
    public void saveDataClick(View view) {
    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	
    	EditText nameEdit = (EditText) findViewById(R.id.edtName);
        editor.putString("Name", nameEdit.getText().toString());
        
        EditText refEdit = (EditText) findViewById(R.id.edtRef);
        editor.putString("refSkill", refEdit.getText().toString());
        
        EditText diffEdit = (EditText) findViewById(R.id.edtDiff);
        editor.putString("difficulty", diffEdit.getText().toString());
        
        EditText numDiceEdit = (EditText) findViewById(R.id.edtNumDice);
        editor.putString("numDice", numDiceEdit.getText().toString());
        
        Spinner diceSidesSpinner = (Spinner) findViewById(R.id.spinDiceSides);
        editor.putInt("spinDiceSides", diceSidesSpinner.getSelectedItemPosition());
        
        EditText modEdit = (EditText) findViewById(R.id.edtMod);
        editor.putString("modifier", modEdit.getText().toString());
        
        Spinner dmgModSpinner = (Spinner) findViewById(R.id.spinDmgMod);
        editor.putInt("dmgMultiplier", dmgModSpinner.getSelectedItemPosition());
        
        EditText spHeadEdit = (EditText) findViewById(R.id.SP_Head);
        editor.putString("SP_Head", spHeadEdit.getText().toString());
        
        EditText spChestEdit = (EditText) findViewById(R.id.SP_Chest);
        editor.putString("SP_Chest", spChestEdit.getText().toString());
        
        EditText spArmsEdit = (EditText) findViewById(R.id.SP_Arms);
        editor.putString("SP_Arms", spArmsEdit.getText().toString());
        
        EditText spLegsEdit = (EditText) findViewById(R.id.SP_Legs);
        editor.putString("SP_Legs", spLegsEdit.getText().toString());
        
        Spinner armorModSpinner = (Spinner) findViewById(R.id.spinArmorMod);
        editor.putInt("SP_Multiplier", armorModSpinner.getSelectedItemPosition());
        
        // commit writes synchronously before the confirmation toast; its boolean result is not
        // checked.
        editor.commit();
        
        Context context = getApplicationContext();
        CharSequence text = res.getString(R.string.savedOk);
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }
    
    /**
     * Each key is read with the same default as the field's initial value, so a missing
     * preferences file resets the form to those defaults before setValues shows them.
     */
    public void loadDataClick(View view) {
    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	name = settings.getString("Name", "John Doe");
        refSkill = settings.getString("refSkill", "15");
        diff = settings.getString("difficulty", "20");
        numDice = settings.getString("numDice", "3");
        diceSides = settings.getInt("spinDiceSides", 0);
        mod = settings.getString("modifier", "0");
        dmgMultiplier = settings.getInt("dmgMultiplier", 0);
        SPHead = settings.getString("SP_Head", "10");
        SPChest = settings.getString("SP_Chest", "10");
        SPArms = settings.getString("SP_Arms", "10");
        SPLegs = settings.getString("SP_Legs", "10");
        SPMultiplier = settings.getInt("SP_Multiplier", 0); 
        
    	setValues();
    	
    	Context context = getApplicationContext();
        CharSequence text = res.getString(R.string.loadOk);
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }
    
    /**
     * All inputs are collected as raw strings and spinner positions first. Parsing happens inside
     * the try, so empty or non-numeric text ends in a catch block and shows a toast instead of a
     * result.
     */
    public void calculateDamage(View v) {
    	EditText refEdit = (EditText) findViewById(R.id.edtRef);
        String strRef = refEdit.getText().toString();
        
        EditText diffEdit = (EditText) findViewById(R.id.edtDiff);
        String strDiff = diffEdit.getText().toString();
        
        EditText numDiceEdit = (EditText) findViewById(R.id.edtNumDice);
        String strNumDice = numDiceEdit.getText().toString();
        
        EditText modEdit = (EditText) findViewById(R.id.edtMod);
        String strDmgSum = modEdit.getText().toString();
        
        EditText spHeadEdit = (EditText) findViewById(R.id.SP_Head);
        String strSPHead = spHeadEdit.getText().toString();
        
        EditText spChestEdit = (EditText) findViewById(R.id.SP_Chest);
        String strSPChest = spChestEdit.getText().toString();
        
        EditText spArmsEdit = (EditText) findViewById(R.id.SP_Arms);
        String strSPArms = spArmsEdit.getText().toString();
        
        EditText spLegsEdit = (EditText) findViewById(R.id.SP_Legs);
        String strSPLegs = spLegsEdit.getText().toString();
        
        Spinner diceSidesSpinner = (Spinner) findViewById(R.id.spinDiceSides);
        int iDiceSides = diceSidesSpinner.getSelectedItemPosition(); //0 (0=6) o 1 (1 = 10)
        
        Spinner dmgModSpinner = (Spinner) findViewById(R.id.spinDmgMod);
        int iDmgMod = dmgModSpinner.getSelectedItemPosition();
        
        Spinner armorModSpinner = (Spinner) findViewById(R.id.spinArmorMod);
        int iArmorMod = armorModSpinner.getSelectedItemPosition();
        
        SeekBar fireSeekBar = (SeekBar) findViewById(R.id.seekBarFireSelector);
        int iFireMode = fireSeekBar.getProgress();
        
        try {
        	
        	int localNumDice = Integer.valueOf(strNumDice);
        	// Position 0 means six-sided dice; any other position means ten-sided.
        	if (iDiceSides == 0) {
        		iDiceSides = 6;
        	} else {
        		iDiceSides = 10;
        	}
        	
        	int dmgSum = Integer.valueOf(strDmgSum);
        	// Turns the spinner position into the divisor classicDamage expects: position 0 gives
        	// 1, and position 4 gives 5, which classicDamage treats as doubling the armor instead
        	// of dividing by it.
        	iArmorMod++;
        	
        	// Position 1 halves and position 2 doubles the final damage; any other position keeps
        	// the default of 1.
        	double dDmgMod = 1;
        	switch (iDmgMod) {
				case 0:
					dDmgMod = 1;
					break;
				case 1:
					dDmgMod = 0.5;
					break;
				case 2:
					dDmgMod = 2;
					break;
        	}
        	
	        int SP_Head = Integer.parseInt(strSPHead);
	        int SP_Chest = Integer.parseInt(strSPChest);
	        int SP_Arms = Integer.parseInt(strSPArms);
	        int SP_Legs = Integer.parseInt(strSPLegs);
        	
        	String strResult = "";

        	// rollDiceOpenRoll returns 1 to 10, and on a 10 adds a second 1 to 10 roll, so only an
        	// open roll gives a value above 10.
        	int dice = utiles.rollDiceOpenRoll(1,10);
        	int suma = Integer.valueOf(strRef) + dice;
        	int numBullets = 1;
        	
        	// Burst adds 3 to the attack total, and the three automatic modes subtract 1, 2 and 3.
        	// Single fire (0) is unchanged and adds no heading text.
        	switch (iFireMode) {
				case 1:
					suma += 3;
					strResult += res.getString(R.string.burstResultClassic);
					break;
				case 2:
					suma -= 1;
					strResult += res.getString(R.string.autoFireResult1);
					break;
				case 3:
					suma -= 2;
					strResult += res.getString(R.string.autoFireResult2);
					break;
				case 4:
					suma -= 3;
					strResult += res.getString(R.string.autoFireResult3);
					break;
				default:
					break;
        	}
        	
        	// Margin over the difficulty, which also sets the automatic bullet count. Example:
        	// skill 15, die 8 and the first automatic mode give 15 + 8 - 1 = 22, so against 20 the
        	// margin is 2.
        	int result = (suma) - Integer.valueOf(strDiff);
        	// A natural 1 always fails, even when the total reaches the difficulty.
        	if (result >= 0 && dice > 1) {
        		//Exito
        		if (dice > 10) {
        			// Reached only after an open roll, since only that can push the die above 10.
        			strResult += res.getString(R.string.critical) + ". ";
        		} else {
        			strResult += res.getString(R.string.success) + ". ";
        		}
        		strResult += res.getString(R.string.dice) + " (" + dice + "). " +
        				res.getString(R.string.total) + " (" + suma + ")";
        		
        		int localizacion;
        		// Sets how many bullets hit and which sound plays.
        		switch (iFireMode) {
					case 0:
						//Individual shoot
						numBullets = 1;
						utiles.playSound(0);
						break;
					// Burst hits with 1 to 3 bullets from rollDice, whatever the margin.
					case 1:
						//Burst 3 bullets
						numBullets = utiles.rollDice(1, 1, 3);
						utiles.playSound(2);
						break;
					case 2:
						//Auto1 10 bullets max
						numBullets = result + 1;
						if (numBullets > 10) {
							numBullets = 10;
						}
						utiles.playSound(3);
						break;
					case 3:
						//Auto2 20 bullets
						numBullets = result + 1;
						if (numBullets > 20) {
							numBullets = 20;
						}
						utiles.playSound(3);
						break;
					case 4:
						//Auto3 30 bullets
						numBullets = result + 1;
						if (numBullets > 30) {
							numBullets = 30;
						}
						utiles.playSound(3);
						break;
        		}
        		
        		
        		strResult += "\n" + "#" + numBullets + " " + res.getString(R.string.impacts);
        		// Shows the damage dice, e.g. 3D6+2. A zero or negative modifier is not printed
        		// but is still added to every roll.
        		strResult += " " + localNumDice + "D" + iDiceSides;
        		if (dmgSum > 0) {
        			strResult += "+" + dmgSum;
        		}
        		strResult += " "+ res.getString(R.string.damage) + "\n";
        		int finalDamage;
        		// Each bullet gets its own location roll and damage roll.
        		for (int i=0; i < numBullets; i++) {
        			int finalSP;
        			String strLocalizacion = "";
        			// A d10 picks the location: 1 head, 2 to 4 chest, 5 right arm, 6 left arm, 7
        			// and 8 right leg, 9 and 10 left leg. The hit uses that body part's armor
        			// value.
        			localizacion = utiles.rollDice(1,1,10);
        			switch (localizacion) {
						case 1:
							finalSP = SP_Head;
							strLocalizacion = res.getString(R.string.head);
							break;
						case 2:
						case 3:
						case 4:
							finalSP = SP_Chest;
							strLocalizacion = res.getString(R.string.chest);
							break;
						case 5:
							finalSP = SP_Arms;
							strLocalizacion = res.getString(R.string.rArm);
							break;
						case 6:
							finalSP = SP_Arms;
							strLocalizacion = res.getString(R.string.lArm);
							break;
						case 7:
						case 8:
							finalSP = SP_Legs;
							strLocalizacion = res.getString(R.string.rLeg);
							break;
						case 9:
						case 10:
							finalSP = SP_Legs;
							strLocalizacion = res.getString(R.string.lLeg);
							break;
						default:
							finalSP = SP_Chest;
							break;
        			}
        		
					// Raw damage is the dice sum plus the flat modifier, before armor.
					int totalDamage = utiles.rollDice(localNumDice, 1,iDiceSides) + dmgSum;
					// Armor and the damage multiplier are applied first, so a head hit doubles
					// what gets through the armor, not the raw roll.
					finalDamage = utiles.classicDamage(totalDamage, finalSP, iArmorMod, dDmgMod);
					//Double if is head shoot
					if (localizacion == 1) {
						finalDamage*=2;
					}
        		
					strResult += "\n" + "#" + (i+1) + " (" + strLocalizacion + ")\n" ;
					strResult += " " + res.getString(R.string.dmgRoll) + ":" + totalDamage;
					strResult += " -> " + finalDamage  + " " + res.getString(R.string.pdmg) + "\n";
        		}
        	} else {
        		// Assigns rather than appends, so any fire-mode heading added earlier is dropped
        		// on a miss.
        		strResult = res.getString(R.string.fail) + ". " + res.getString(R.string.dice) + " (" + dice + ")";
        		utiles.playSound(0);
        		//FUMBLE
        		if (dice == 1) {
        			strResult+= "\n" + res.getString(R.string.fumble);
        		}
        	}
        	// Reached only when every number parsed, so the result screen opens only for a
        	// complete form.
        	showResult(strResult);
        } catch (NullPointerException e) {
            Context context = getApplicationContext();
            CharSequence text = res.getString(R.string.empty);
            int duration = Toast.LENGTH_SHORT;

            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
        } catch (Exception e) {
            Context context = getApplicationContext();
            CharSequence text = res.getString(R.string.empty);
            int duration = Toast.LENGTH_SHORT;

            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
        }
    }
    
    /**
     * Hands the finished text to AttackResult under the "result" key, which the receiving screen
     * must read with the same key.
     */
    private void showResult(String result) {
    	Intent intent = new Intent(this, AttackResult.class);
    	intent.putExtra("result", result);
    	startActivity(intent);
    }
    
}
