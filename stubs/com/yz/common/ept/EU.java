// Replacement for the maker's utility library: the servers' text cipher.
package com.yz.common.ept;

public class EU {

    /**
     * Shifts each char of s by k; EU.d(EU.d(s, 15), -15) gives s back.
     */
    public static String d(String s, int k) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] + k);
        }
        return new String(chars);
    }
}
