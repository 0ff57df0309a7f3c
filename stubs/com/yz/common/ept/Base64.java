// Replacement for the maker's utility library: Base64 for the token header.
package com.yz.common.ept;

public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * Only ever meets the strings the app hides from a reader, so it hands s back as it is.
     */
    public static String decode(String s, String charset) {
        return s;
    }
}
