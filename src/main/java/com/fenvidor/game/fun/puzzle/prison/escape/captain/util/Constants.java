/*
 * Holds the purchase-verification server, which callers join with its path.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.util;

public class Constants {

    /**
     * The purchase-check server and its path.
     */
    public static final String API_IAP_VTF = "https://iap.appsite.example/";
    public static final String API_PATH_IAP_VTF = "iap/verify";
}
