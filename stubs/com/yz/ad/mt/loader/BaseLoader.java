// Stand-in for the ad SDK (not rebuilt): a loader of one placement.
package com.yz.ad.mt.loader;

public class BaseLoader {

    protected final int placement;

    public BaseLoader(int placement) {
        this.placement = placement;
    }
}
