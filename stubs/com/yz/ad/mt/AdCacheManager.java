// Stand-in for the ad SDK (not rebuilt): the loaded ads, by placement.
package com.yz.ad.mt;

import com.yz.ad.mt.bean.Ad;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdCacheManager {

    private static final AdCacheManager INSTANCE = new AdCacheManager();

    private final Map<Integer, Ad> cache = new ConcurrentHashMap<>();

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    public Ad getAdCache(int placement) {
        return cache.get(placement);
    }

    public void putAdCache(int placement, Ad ad) {
        cache.put(placement, ad);
    }

    public Ad removeAdCache(int placement) {
        return cache.remove(placement);
    }
}
