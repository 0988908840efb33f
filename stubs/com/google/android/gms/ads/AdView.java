/*
 * Stand-in for the ad service's banner view. Ads are a service and are not rebuilt here: it loads
 * nothing and shows the plain box that its layout gives it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads nothing. */
    public void loadAd(AdRequest adRequest) {
    }
}
