/*
 * Static ad helper that rotates between an AdMob interstitial, Unity Ads and StartApp. init loads
 * all three and must receive an Activity, since initUnity casts it, and both show methods need the
 * StartApp ad it creates. showAds tries AdMob, then Unity, then StartApp, while showUnityAds
 * starts at Unity; whenever StartApp is reached, another StartApp ad is requested. The AdMob and
 * Unity gates share one timestamp, so a pass through either restarts the spacing for both.
 */
package com.elmevo.NarutoUltimateNinja.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.unity3d.ads.UnityAds;

public class SmartUtils {

    private final static String URL_ALLOW = "http://host.example/app/index.php?code=";
    private final static String ADMOB_INTERSTITIAL_ADS = "ADMOB_INTERSTITIAL_UNIT_ID";
    private final static String UNITY_INTERSTITIAL_ADS = "UNITY_GAME_ID";
    private final static String STARTAPP_ID = "STARTAPP_APP_ID";
    private final static long GAME_ENABLE = 1483393728512L;
    private final static long BETWEEN_DURATION_ADMOB = 15000L;
    private final static long BETWEEN_DURATION_UNITY = 10000L;

    private static Activity app;
    private static InterstitialAd interstitialAd;
    /**
     * Reloads the interstitial once it is closed, so a later showAds can find it loaded; the other
     * callbacks only defer to the superclass.
     */
    private static AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }
    };

    private static StartAppAd startAppAd;

    public static void init(Context context) {
        initAds(context);
    }

    public static void initAds(Context context) {
        initUnity(context);
        initAdmob(context);
        initStartapp(context);
    }

    public static void initStartapp(final Context context) {
        StartAppSDK.init(context, STARTAPP_ID, new SDKAdPreferences().setAge(35));
        startAppAd = new StartAppAd(context);
        startAppAd.loadAd();
    }

    private static void initUnity(Context context) {
        UnityAds.initialize((Activity) context, UNITY_INTERSTITIAL_ADS, null);
    }

    /**
     * Time of the last gate pass in milliseconds; -1 means no gate has run yet.
     */
    private static long oldShow = -1L;

    /**
     * The first call passes and records the time; later calls pass only once 15 s have elapsed
     * since the last recorded pass. Example: after a pass at 0 s, a call at 12 s fails because
     * 12000 < 15000.
     */
    private static boolean admobEnable() {
        boolean enable = true;
        if (oldShow == -1L) {
            oldShow = System.currentTimeMillis();
        } else {
            enable = System.currentTimeMillis() - oldShow >= BETWEEN_DURATION_ADMOB;
            if (enable) {
                oldShow = System.currentTimeMillis();
            }
        }
        return enable;
    }

    /**
     * Same gate with a 10 s spacing: after a pass at 0 s, a call at 12 s passes and moves the
     * timestamp to 12 s.
     */
    private static boolean unityEnable() {
        boolean enable = true;
        if (oldShow == -1L) {
            oldShow = System.currentTimeMillis();
        } else {
            enable = System.currentTimeMillis() - oldShow >= BETWEEN_DURATION_UNITY;
            if (enable) {
                oldShow = System.currentTimeMillis();
            }
        }
        return enable;
    }


    private static void initAdmob(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(ADMOB_INTERSTITIAL_ADS);
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void showAds(Context context) {
        // admobEnable is evaluated first, so it may record a new timestamp even when the
        // interstitial then turns out not to be loaded.
        if (admobEnable() && interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else if (UnityAds.isReady() && unityEnable()) {
            UnityAds.show((Activity) context);
        } else if (startAppAd.isReady()) {
            startAppAd.showAd();
            // Requests the next StartApp ad right after showing one.
            startAppAd.loadAd();
        } else {
            startAppAd.loadAd();
        }
    }

    public static void showUnityAds(Context context) {
        if (UnityAds.isReady() && unityEnable()) {
            UnityAds.show((Activity) context);
        } else if (startAppAd.isReady()) {
            startAppAd.showAd();
            startAppAd.loadAd();
        } else {
            startAppAd.loadAd();
        }
    }
}
