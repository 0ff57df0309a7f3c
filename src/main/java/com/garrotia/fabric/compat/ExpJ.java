/*
 * Converts a string through a native routine. The native library loads when the class initializes;
 * convert then has log fill an output array of the same length, and builds the result string from
 * it.
 */
package com.garrotia.fabric.compat;

import android.text.TextUtils;

import nativelib.NativeLibrary;

public abstract class ExpJ {
    static {
        // Because loading happens in the static block, a missing library makes the first use of
        // the class fail, not a later call.
        System.loadLibrary(NativeLibrary.LIBRARY_NAME);
    }

    /**
     * Returns null for null or empty input, and also when the native call throws an Exception.
     * Otherwise the result has the same length as the input.
     */
    public static String convert(String str, int key) {
        String encode = null;
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            int length = str.length();
            char[] chars = new char[length];
            log(str.toCharArray(), chars, key);
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < length; i++) {
                stringBuilder.append(chars[i]);
            }
            encode = stringBuilder.toString();
            TextUtils.isEmpty(encode);
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
        return encode;
    }

    // Native transform: fills output from input using the given key.
    public static native void log(char[] input, char[] output, int key);
}
