// Replacement for the maker's utility library: test-device parameters and text helpers.
package com.yz.common.util;

import android.content.Context;

public class Utility {

    /**
     * A test device's advertising id and refer; this build knows no test devices.
     */
    public static String[] getSTestParams(Context context) {
        return new String[]{"", ""};
    }

    public static boolean isHiddenFunction(Context context) {
        return false;
    }

    /**
     * Writes every char outside ASCII as a \\uXXXX escape.
     */
    public static String chinaToUnicode(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c < 128) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
