package com.talrolor.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * Static About screen for the QNR rules; it holds no state and only inflates its layout.
 */
public class AboutQNR extends Activity{

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutqnr);
    }
}
