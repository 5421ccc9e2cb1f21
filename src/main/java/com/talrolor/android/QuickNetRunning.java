/*
 * Edits a netrunner setup on one form and keeps it in the private preferences file named by
 * PREFS_NAME. The public statics are the working copy. setValues copies them into the widgets, and
 * saveData copies the widgets into preferences, while the three check-box flags go into the
 * statics only. loadData copies preferences back into the statics and then calls setValues.
 * Numeric stats are held as spinner positions, not as item text, so a value of 9 selects the tenth
 * entry; logonClick saves and reloads before opening the run screen, which reads the statics.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class QuickNetRunning extends Activity {
	/**
	 * Filled in onCreate and used for the toast texts in saveData and loadData, so those methods
	 * rely on onCreate having run first.
	 */
	public static Resources res;
	private static CoreApp utiles=null;
	
	/**
	 * saveData and loadData must open the same file name for a load to see what a save wrote.
	 */
	public static final String PREFS_NAME = "NetrunDataFile"; 

	//Skills
    public static String  name 			  = "ZetaTech Basic Deck";
	/**
	 * Start values before any load; each is a position in the shared skills list, so INTL = 9
	 * preselects its tenth entry. loadData overwrites this and every other int static below, using
	 * 0 rather than these start values for any key that was never saved.
	 */
	public static int INTL 				  = 9 ;
	public static int REF  				  = 8 ;
	public static int TEC  				  = 7 ;
	public static int Interface 	      = 6 ;
	public static int SysKnowledge 		  = 5 ;
	public static int Program      		  = 4 ;
	public static int CybDeckDsgn 		  = 3 ;	 
	/**
	 * Check-box flags: saveData refreshes them from the form but never puts them in the editor, so
	 * they keep their value only as long as the statics live, and loadData leaves them as they
	 * are.
	 */
	public static boolean boolProgram 	      = false;
	public static boolean boolCybDsn 	      = false;

	
	//Cybedeck Specs
	public static int DeckSpeed = 0 ;
	public static int DataWall 	= 2 ;
	/**
	 * Unlike the spinner stats, this is a plain number shown in an EditText and saved as text.
	 */
	public static int MemoryUnits = 10 ;  

	//Cybedeck Programs 
	public static int Intrusion		= 1 ;
	public static int Detection 	= 2 ;
	public static int AntiSystem 	= 3 ;
	public static int AntiPersonal 	= 4 ;
	public static int AntiICE 		= 5 ;

	/**
	 * Typed by the user; boolTrace decides whether the run screen shows this value or rolls its
	 * own.
	 */
	public static int TraceValue = 0 ;
	public static boolean boolTrace = false;
	
	public static int CPU = 0 ;
	public static int DFLevel = 2 ;
	public static int DFDataWall = 2 ;
	public static int DFCodeGate = 2 ;


    /** Called when the activity is first created. */ 
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.quicknetrun);
	    res = getResources();
	    
	    //ArrayAdapter for Skills	
	    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
	            this, R.array.skillsArray10, android.R.layout.simple_spinner_item);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	    // One adapter instance backs every skills-style spinner, so a position means the same
	    // entry in each of them.
	    Spinner intSpinner = (Spinner) findViewById(R.id.spinInt);
	    intSpinner.setAdapter(adapter);
	    Spinner refSpinner = (Spinner) findViewById(R.id.spinRef);
	    refSpinner.setAdapter(adapter);
	    Spinner tecSpinner = (Spinner) findViewById(R.id.spinTec);
	    tecSpinner.setAdapter(adapter);
	    Spinner ifaceSpinner = (Spinner) findViewById(R.id.spinIface);
	    ifaceSpinner.setAdapter(adapter);
	    Spinner sysKnowSpinner = (Spinner) findViewById(R.id.spinSysKnow);
	    sysKnowSpinner.setAdapter(adapter);	    
	    Spinner programSpinner = (Spinner) findViewById(R.id.spinProgram);
	    programSpinner.setAdapter(adapter);	    
	    Spinner cybDeckDsgnSpinner = (Spinner) findViewById(R.id.spinCybDeckDsgn);
	    cybDeckDsgnSpinner.setAdapter(adapter);
	    
	    
	    //ArrayAdapter for Cybedeck specs
	    Spinner speedSpinner = (Spinner) findViewById(R.id.spinSpeed);
	    speedSpinner.setAdapter(adapter);	    
	    Spinner dataWallSpinner = (Spinner) findViewById(R.id.spinDataWall);
	    dataWallSpinner.setAdapter(adapter);	    

	    
	    //ArrayAdapter for Cybedeck cybPrograms
	    Spinner intrusionSpinner = (Spinner) findViewById(R.id.spinIntrusion);
	    intrusionSpinner.setAdapter(adapter);
	    Spinner detectionSpinner = (Spinner) findViewById(R.id.spinDetection);
	    detectionSpinner.setAdapter(adapter);
	    Spinner antiSysSpinner = (Spinner) findViewById(R.id.spinAntiSys);
	    antiSysSpinner.setAdapter(adapter);
	    Spinner antiPerSpinner = (Spinner) findViewById(R.id.spinAntiPer);
	    antiPerSpinner.setAdapter(adapter);
	    Spinner antiIceSpinner = (Spinner) findViewById(R.id.spinAntiICE);
	    antiIceSpinner.setAdapter(adapter);
	    
	    //ArrayAdapters for CPU and DF specs
	    ArrayAdapter<CharSequence> adapterCPU = ArrayAdapter.createFromResource(
	    		this, R.array.cpuArray7, android.R.layout.simple_spinner_item);
	    adapterCPU.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	    
	    
	    ArrayAdapter<CharSequence> adapterDFLevel = ArrayAdapter.createFromResource(
	    		this, R.array.DFLevel, android.R.layout.simple_spinner_item);
	    adapterDFLevel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	    

	    // CPU and DF level get lists of their own, while the DF data wall and code gate spinners
	    // below reuse the skills adapter.
	    Spinner cpuSpinner = (Spinner) findViewById(R.id.spinCPU);
	    cpuSpinner.setAdapter(adapterCPU);
	    Spinner dfLevelSpinner = (Spinner) findViewById(R.id.spinDFLevel);
	    dfLevelSpinner.setAdapter(adapterDFLevel);
	    Spinner dfDataWallSpinner = (Spinner) findViewById(R.id.spinDFDataWall);
	    dfDataWallSpinner.setAdapter(adapter);
	    Spinner dfCodeGateSpinner = (Spinner) findViewById(R.id.spinDFCodeGate);
	    dfCodeGateSpinner.setAdapter(adapter);
	    

	    // Must follow all setAdapter calls, because setSelection picks a position in the spinner's
	    // current adapter.
	    setValues();
	    EditText nameEdit = (EditText) findViewById(R.id.edtName);
		nameEdit.clearFocus();
	}
	
	/**
	 * Pushes every static into its widget, turning the two text-held ints into strings with
	 * Integer.toString. It runs from onCreate and after each loadData, so it shows whatever the
	 * statics hold at that moment.
	 */
	public void setValues(){
	    EditText nameEdit = (EditText) findViewById(R.id.edtName);
		nameEdit.setText(name);
		Spinner intSpinner = (Spinner) findViewById(R.id.spinInt);
		intSpinner.setSelection(INTL);
		Spinner refSpinner = (Spinner) findViewById(R.id.spinRef);
		refSpinner.setSelection(REF);
		Spinner tecSpinner = (Spinner) findViewById(R.id.spinTec);
		tecSpinner.setSelection(TEC);
		Spinner ifaceSpinner = (Spinner) findViewById(R.id.spinIface);
		ifaceSpinner.setSelection(Interface);
		Spinner sysKnowSpinner = (Spinner) findViewById(R.id.spinSysKnow);
		sysKnowSpinner.setSelection(SysKnowledge);
		Spinner programSpinner = (Spinner) findViewById(R.id.spinProgram);
		programSpinner.setSelection(Program);
		Spinner cybDeckDsgnSpinner = (Spinner) findViewById(R.id.spinCybDeckDsgn);
		cybDeckDsgnSpinner.setSelection(CybDeckDsgn);
		CheckBox programChk = (CheckBox) findViewById(R.id.chkProgram);
		programChk.setChecked(boolProgram);
		CheckBox cybDeckChk = (CheckBox) findViewById(R.id.chkCybDeckDsgn);
		cybDeckChk.setChecked(boolCybDsn);
		
		Spinner speedSpinner = (Spinner) findViewById(R.id.spinSpeed);
		speedSpinner.setSelection(DeckSpeed);
		Spinner dataWallSpinner = (Spinner) findViewById(R.id.spinDataWall);
		dataWallSpinner.setSelection(DataWall);
		EditText muEdit = (EditText) findViewById(R.id.edtMU);
		muEdit.setText(Integer.toString(MemoryUnits));
		
		Spinner intrusionSpinner = (Spinner) findViewById(R.id.spinIntrusion);
		intrusionSpinner.setSelection(Intrusion);
		Spinner detectionSpinner = (Spinner) findViewById(R.id.spinDetection);
		detectionSpinner.setSelection(Detection);
		Spinner antiSysSpinner = (Spinner) findViewById(R.id.spinAntiSys);
		antiSysSpinner.setSelection(AntiSystem);
		Spinner antiPerSpinner = (Spinner) findViewById(R.id.spinAntiPer);
		antiPerSpinner.setSelection(AntiPersonal);
		Spinner antiIceSpinner = (Spinner) findViewById(R.id.spinAntiICE);
		antiIceSpinner.setSelection(AntiICE);
		
		EditText traceEdit = (EditText) findViewById(R.id.edtTraceValue);
		traceEdit.setText(Integer.toString(TraceValue));
		CheckBox traceChk = (CheckBox) findViewById(R.id.chkTraceValue);
		traceChk.setChecked(boolTrace);
		
		Spinner cpuSpinner = (Spinner) findViewById(R.id.spinCPU);
		cpuSpinner.setSelection(CPU);
		Spinner dfLevelSpinner = (Spinner) findViewById(R.id.spinDFLevel);
		dfLevelSpinner.setSelection(DFLevel);
		Spinner dfDataWallSpinner = (Spinner) findViewById(R.id.spinDFDataWall);
		dfDataWallSpinner.setSelection(DFDataWall);
		Spinner dfCodeGateSpinner = (Spinner) findViewById(R.id.spinDFCodeGate);
		dfCodeGateSpinner.setSelection(DFCodeGate);

	}
	
	public void saveDataClick(View v){
		saveData(true);
	}
	
	/**
	 * Reads the values straight from the widgets, not from the statics, so what is saved is what
	 * is on screen. Apart from the check-box flags, the statics stay unchanged until loadData
	 * runs; cartel only decides whether the confirmation toast appears.
	 */
	public void saveData(boolean cartel) {
		//Save users preferences. We need an Editor object to make preference changes.
	      // All objects are from android.context.Context
	      SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	      SharedPreferences.Editor editor = settings.edit();
	      editor.putString("Name", ((EditText)findViewById(R.id.edtName)).getText().toString());  
	      editor.putInt("Intl", ((Spinner)findViewById(R.id.spinInt)).getSelectedItemPosition());
	      editor.putInt("Ref", ((Spinner)findViewById(R.id.spinRef)).getSelectedItemPosition());
	      editor.putInt("Tec", ((Spinner)findViewById(R.id.spinTec)).getSelectedItemPosition());
	      editor.putInt("Interface", ((Spinner)findViewById(R.id.spinIface)).getSelectedItemPosition());
	      editor.putInt("SysKnow", ((Spinner)findViewById(R.id.spinSysKnow)).getSelectedItemPosition());
	      editor.putInt("Program", ((Spinner)findViewById(R.id.spinProgram)).getSelectedItemPosition());
	      editor.putInt("CybDeckDsgn", ((Spinner)findViewById(R.id.spinCybDeckDsgn)).getSelectedItemPosition());
	      CheckBox programChk = (CheckBox) findViewById(R.id.chkProgram);
	      boolProgram = programChk.isChecked();
	      CheckBox cybDeckChk = (CheckBox) findViewById(R.id.chkCybDeckDsgn);
	      boolCybDsn = cybDeckChk.isChecked();
	      
	      editor.putInt("DeckSpeed", ((Spinner)findViewById(R.id.spinSpeed)).getSelectedItemPosition());
	      editor.putInt("DataWall", ((Spinner)findViewById(R.id.spinDataWall)).getSelectedItemPosition());
	      // Stored as the raw text, so an empty or non-numeric entry is kept as it is and only
	      // becomes a number through parseIntOrZero on load.
	      editor.putString("MemoryUnits", ((EditText)findViewById(R.id.edtMU)).getText().toString());
	      
	      editor.putInt("Intrusion", ((Spinner)findViewById(R.id.spinIntrusion)).getSelectedItemPosition());
	      editor.putInt("Detection", ((Spinner)findViewById(R.id.spinDetection)).getSelectedItemPosition());
	      editor.putInt("AntiSystem", ((Spinner)findViewById(R.id.spinAntiSys)).getSelectedItemPosition());
	      editor.putInt("AntiPersonal", ((Spinner)findViewById(R.id.spinAntiPer)).getSelectedItemPosition());
	      editor.putInt("AntiICE", ((Spinner)findViewById(R.id.spinAntiICE)).getSelectedItemPosition());
	      
	      editor.putString("TraceValue", ((EditText)findViewById(R.id.edtTraceValue)).getText().toString());
	      CheckBox traceChk = (CheckBox) findViewById(R.id.chkTraceValue);
	      boolTrace = traceChk.isChecked();

	      editor.putInt("CPU", ((Spinner)findViewById(R.id.spinCPU)).getSelectedItemPosition());
	      editor.putInt("DFLevel", ((Spinner)findViewById(R.id.spinDFLevel)).getSelectedItemPosition());
	      editor.putInt("DFDataWall", ((Spinner)findViewById(R.id.spinDFDataWall)).getSelectedItemPosition());
	      editor.putInt("DFCodeGate", ((Spinner)findViewById(R.id.spinDFCodeGate)).getSelectedItemPosition());
	      
	      // commit writes synchronously, so the preferences are current before logonClick's
	      // loadData reads them right after.
	      editor.commit(); // Commit the edits!
	      
	      if (cartel){
		      Context context = getApplicationContext();
			  CharSequence text = res.getString(R.string.savedOk);
				int duration = Toast.LENGTH_SHORT;
			
				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
	      }
	}
	
	public void loadDataClick(View v){
		loadData(true);
	}
	
	/**
	 * Replaces every int static from preferences, then refreshes the widgets. A key that was never
	 * saved gives 0, and a missing name falls back to the stock deck name. The check-box statics
	 * are not read here, so setValues shows their current values again.
	 */
	public void loadData(boolean cartel) {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

	      name = settings.getString("Name", "ZetaTech Basic Deck");  
	      QuickNetRunning.INTL = settings.getInt("Intl", 0);
	      QuickNetRunning.REF = settings.getInt("Ref", 0);
	      QuickNetRunning.TEC = settings.getInt("Tec", 0);
	      QuickNetRunning.Interface = settings.getInt("Interface", 0);
	      QuickNetRunning.SysKnowledge = settings.getInt("SysKnow", 0);
	      QuickNetRunning.Program = settings.getInt("Program", 0);
	      QuickNetRunning.CybDeckDsgn = settings.getInt("CybDeckDsgn", 0);
	      QuickNetRunning.DeckSpeed = settings.getInt("DeckSpeed", 0);
	      QuickNetRunning.DataWall = settings.getInt("DataWall", 0);
	      // Stored as text by saveData
	      QuickNetRunning.MemoryUnits = parseIntOrZero(settings.getString("MemoryUnits", "0"));
	      QuickNetRunning.Intrusion = settings.getInt("Intrusion", 0);
	      QuickNetRunning.Detection = settings.getInt("Detection", 0);
	      QuickNetRunning.AntiSystem = settings.getInt("AntiSystem", 0);
	      QuickNetRunning.AntiPersonal = settings.getInt("AntiPersonal", 0); 
	      QuickNetRunning.AntiICE = settings.getInt("AntiICE", 0);
	      QuickNetRunning.TraceValue = parseIntOrZero(settings.getString("TraceValue", "0")); 
	      QuickNetRunning.CPU = settings.getInt("CPU", 0);
	      QuickNetRunning.DFLevel = settings.getInt("DFLevel", 0);
	      QuickNetRunning.DFDataWall = settings.getInt("DFDataWall", 0);
	      QuickNetRunning.DFCodeGate = settings.getInt("DFCodeGate", 0);
	      

	    setValues();
	    
	      if (cartel){
	      Context context = getApplicationContext();
		  CharSequence text = res.getString(R.string.loadOk);
			int duration = Toast.LENGTH_SHORT;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
	      }
	}

	/**
	 * Handles the free-text fields: " 12 " gives 12, while "", "abc" or a number beyond int range
	 * makes parseInt throw NumberFormatException, and the method returns 0.
	 */
	private static int parseIntOrZero(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void logonClick (View v){
		// Saving first also refreshes boolProgram, boolCybDsn and boolTrace, and the silent load
		// puts the saved form into the statics that the next screen reads.
		saveData(true);
		loadData(false);
		//Go to another screen.
		Intent i = new Intent(QuickNetRunning.this, QuickNetRunningAction.class);
        startActivity(i);
		}

	/**
	 * Opens the about screen without saving the form first.
	 */
	public void aboutRR(View v){
		//Go to about screen
       Intent i = new Intent(QuickNetRunning.this, AboutQNR.class);
       startActivity(i);
	}
}
