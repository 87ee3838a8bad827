/*
 * Stand-in for the ad service's banner view (Google Mobile Ads), which is not rebuilt here. It
 * fetches nothing: a loaded ad shows a plain placeholder word.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the request; the real call fetches asynchronously.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
