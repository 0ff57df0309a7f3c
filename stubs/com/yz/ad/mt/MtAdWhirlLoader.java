// Stand-in for the ad SDK (not rebuilt): a rewarded-video loader. A load caches a placeholder ad
// and tells its listener at once; clickAd stands for the user clicking that ad.
package com.yz.ad.mt;

import android.app.Activity;

import com.yz.ad.mt.bean.Ad;
import com.yz.ad.mt.listener.MtVideoLoadListener;
import com.yz.ad.mt.loader.BaseLoader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MtAdWhirlLoader extends BaseLoader {

    private static final Map<Integer, MtAdWhirlLoader> loaded = new ConcurrentHashMap<>();

    private MtVideoLoadListener listener;

    public MtAdWhirlLoader(Activity activity, int placement) {
        super(placement);
    }

    public void setTimeOut(long millis) {
    }

    public void setAdListener(MtVideoLoadListener listener) {
        this.listener = listener;
    }

    public void load() {
        Ad ad = new Ad();
        AdCacheManager.getInstance().putAdCache(placement, ad);
        loaded.put(placement, this);
        listener.onLoad();
        listener.onMtSuccess(ad);
        listener.onSuccess(this);
    }

    /**
     * The user clicks the ad loaded for this placement; false when none is loaded.
     */
    public static boolean clickAd(int placement) {
        MtAdWhirlLoader loader = loaded.get(placement);
        if (loader == null) {
            return false;
        }
        loader.listener.onAdClick(loader);
        return true;
    }
}
