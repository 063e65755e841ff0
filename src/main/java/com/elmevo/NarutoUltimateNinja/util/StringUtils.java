/*
 * True only for non-null strings with at least one character.
 */
package com.elmevo.NarutoUltimateNinja.util;

public class StringUtils {
    public static boolean valid(String str) {
        return str != null && str.length() > 0;
    }
}
