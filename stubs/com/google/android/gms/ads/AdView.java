// Stand-in for the ad service: a plain View that shows no ad and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The stand-in asks no ad server; the banner stays empty. */
    public void loadAd(AdRequest request) {
    }
}
