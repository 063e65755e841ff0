package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for StartApp's StartAppAd: loadAd readies an ad at once, showAd logs it under the tag
 * "StartAppAd" and uses it up.
 */
public class StartAppAd {
    private boolean ready;

    public StartAppAd(Context context) {
    }

    public void loadAd() {
        // Ready at once; library loads asynchronously.
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean showAd() {
        if (!ready) {
            return false;
        }
        ready = false;
        Log.i("StartAppAd", "showAd");
        return true;
    }
}
