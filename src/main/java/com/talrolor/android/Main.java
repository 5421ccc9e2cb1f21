package com.talrolor.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Launcher screen: one button for each calculator.
 */
public class Main extends Activity {

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
    }

	/**
	 * Opens the classic FNFF calculator.
	 * @param v
	 */
	public void classicFNFF(View v){
		// The buttons get no listener in code, so these are bound from the layout by name. They
		// must stay public, take one View and keep their names.
		Intent intent = new Intent(this, ClassicFNFF.class);
		startActivity(intent);
	}

	/**
	 * Opens the alternate FNFF calculator.
	 * @param v
	 */
	public void alternateFNFF(View v){
		Intent intent = new Intent(this, AlternateFNFF.class);
		startActivity(intent);
	}

	/**
	 * Opens the quick netrunning setup.
	 * @param v
	 */
	public void quickNetRunning(View v){
		Intent intent = new Intent(this, QuickNetRunning.class);
		startActivity(intent);
	}
}
