package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for Google Mobile Ads' NativeExpressAdView: an empty view that takes a request. */
public class NativeExpressAdView extends View {
    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty; the library loads an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
