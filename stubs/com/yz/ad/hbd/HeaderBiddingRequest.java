// Stand-in for the ad SDK (not rebuilt): no header bidding here, so nothing is ever cached by it.
package com.yz.ad.hbd;

public class HeaderBiddingRequest {

    public static Object getCache(int placement) {
        return null;
    }
}
