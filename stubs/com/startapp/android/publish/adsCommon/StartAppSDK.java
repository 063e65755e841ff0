package com.startapp.android.publish.adsCommon;

import android.content.Context;

/** Stand-in for StartApp's StartAppSDK: init does nothing. */
public class StartAppSDK {
    public static void init(Context context, String appId, SDKAdPreferences preferences) {
    }
}
