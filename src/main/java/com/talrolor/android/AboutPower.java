package com.talrolor.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * Display a short About text for the general Power Attack explanation. 
 *
 */
public class AboutPower extends Activity{

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Static About screen for the Power Attack rules; it only inflates its layout.
        super.onCreate(savedInstanceState);
        // The layout must be set before any view lookup, since findViewById returns null until
        // then.
        setContentView(R.layout.aboutpower);
    }
}
