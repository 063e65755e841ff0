package com.unity3d.ads;

import android.app.Activity;
import android.util.Log;

/** Stand-in for Unity Ads: ready once initialised; show logs the ad under the tag "UnityAds". */
public class UnityAds {
    private static String gameId;

    public static void initialize(Activity activity, String gameId, Object listener) {
        UnityAds.gameId = gameId;
    }

    public static boolean isReady() {
        return gameId != null;
    }

    public static void show(Activity activity) {
        if (isReady()) {
            Log.i("UnityAds", "show " + gameId);
        }
    }
}
