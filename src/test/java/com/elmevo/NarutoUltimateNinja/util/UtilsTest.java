/*
 * Robolectric tests for the util helpers: ad rotation in SmartUtils, the tap countdown in
 * RandomUtils, settings kept by ShareUtils and text checking in StringUtils. Ads are seen only
 * through the log tags that the ad classes write, which shown() collects in order. The countdown
 * and settings persist, so the test reads and writes the package-named private preferences
 * directly to set up and check state.
 */
package com.elmevo.NarutoUltimateNinja.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    // Instrumenting util makes SmartUtils read the looper's clock; the own sandbox this gives also starts its statics anew.
    @Config(instrumentedPackages = "com.elmevo.NarutoUltimateNinja.util")
    @Test
    public void adsTakeAdMobThenUnityThenStartAppOnOneClock() {
        // Five calls, with the looper clock moved 10 s and then 15 s between them, must yield
        // these five tags in this order.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartUtils.init(activity);

        SmartUtils.showAds(activity);
        SmartUtils.showAds(activity);
        idleFor(10);
        SmartUtils.showAds(activity);
        idleFor(15);
        SmartUtils.showUnityAds(activity);
        SmartUtils.showUnityAds(activity);

        assertEquals(Arrays.asList("InterstitialAd", "StartAppAd", "UnityAds", "UnityAds", "StartAppAd"), shown());
    }

    @Test
    public void tapCountdownStoresOneLessThenDrawsACountInRange() {
        // On fresh preferences two (5, 10) calls return false and leave 298 stored under
        // "number_tap".
        RandomUtils random = new RandomUtils(app);
        assertFalse(random.nextInt(5, 10));
        assertFalse(random.nextInt(5, 10));
        assertEquals(298, preferences.getInt("number_tap", 0));

        // commit() writes synchronously, so the next call sees a count of 1.
        preferences.edit().putInt("number_tap", 1).commit();
        // With the bounds given high then low, the call returns true and stores a new count of at
        // least 5 and below 10.
        assertTrue(random.nextInt(10, 5));
        int count = preferences.getInt("number_tap", 0);
        assertTrue(count >= 5 && count < 10);

        preferences.edit().putInt("number_tap", 1).commit();
        // Equal bounds give an empty range and throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> random.nextInt(7, 7));
    }

    @Test
    public void settingsReachANewInstanceAfterTheirDefaults() {
        ShareUtils share = new ShareUtils(app);
        // Defaults are a null URL, zipped true and allowed false.
        assertNull(share.getUrl());
        assertTrue(share.getZipped());
        assertFalse(share.isAllowed());

        share.setUrl("http://localhost/game.obb");
        share.setZipped(false);
        share.setAllowed(true);
        // A new instance reads the stored values back, so settings outlive the object that set
        // them.
        ShareUtils again = new ShareUtils(app);
        assertEquals("http://localhost/game.obb", again.getUrl());
        assertFalse(again.getZipped());
        assertTrue(again.isAllowed());
    }

    @Test
    public void textIsValidWithAnyCharacter() {
        assertFalse(StringUtils.valid(null));
        assertFalse(StringUtils.valid(""));
        // A single space counts as valid, so the check does not trim.
        assertTrue(StringUtils.valid(" "));
    }

    private static void idleFor(int seconds) {
        // Moves the main looper's clock forward and runs every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static List<String> shown() {
        List<String> tags = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Log items with other tags are dropped; the order of the ones kept is the order of
            // logging.
            if (Arrays.asList("InterstitialAd", "UnityAds", "StartAppAd").contains(item.tag)) {
                tags.add(item.tag);
            }
        }
        return tags;
    }
}
