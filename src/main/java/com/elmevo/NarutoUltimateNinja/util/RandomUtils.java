/*
 * Counts down a stored tap number and reports when it runs out. The count lives under "number_tap"
 * in the package-named preferences and starts at 300. Each call while the count is above 1 stores
 * the count minus one and returns false, so 300 becomes 299. At 1 or below the call returns true
 * and stores a fresh random count drawn from between the two arguments.
 */
package com.elmevo.NarutoUltimateNinja.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public class RandomUtils {

    private final static String NUMBER_TAP_REMAIN = "number_tap";

    private SharedPreferences sharedPreferences;

    public RandomUtils(Context app) {
        this.sharedPreferences = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    public boolean nextInt(int a, int b) {
        boolean enable;
        int rand;
        int tapRemain = sharedPreferences.getInt(NUMBER_TAP_REMAIN, 300);
        if (tapRemain > 1) {
            enable = false;
        } else {
            enable = true;
        }

        if (enable) {
            int min = Math.min(a, b);
            int max = Math.max(a, b);
            // The result lies in [min, max); equal bounds make Random.nextInt(0) throw
            // IllegalArgumentException.
            rand = min + new Random().nextInt(max - min);
        } else {
            rand = tapRemain - 1;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(NUMBER_TAP_REMAIN, rand);
        editor.apply();
        return enable;
    }
}
