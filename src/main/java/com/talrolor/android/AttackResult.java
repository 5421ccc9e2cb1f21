package com.talrolor.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Display the result from the attack.
 *
 */

public class AttackResult extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attackresult);
    }
    
    @Override
    protected void onStart(){
    	super.onStart();
    	
    	Intent intent = getIntent();
    	// Throws if the activity is started without extras; showResult always supplies "result".
    	String result = intent.getExtras().getString("result");
    	
    	TextView txtResult = (TextView)findViewById(R.id.txtResult);
    	txtResult.setText(result);
    }
    
	/**
	 * Go back to previous form, ..but retain the fields.
	 * It is convenient when re-testing a shot.
	 * @param v
	 */
	public void goBack(View v){
		
		// Finishing returns to the calculator instance, which still holds its field values for a
		// repeat shot.
		finish();
	}

}
