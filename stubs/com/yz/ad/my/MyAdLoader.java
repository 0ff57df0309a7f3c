// Stand-in for the ad SDK (not rebuilt). Placement 1002 serves ad type 2, placement 1001 every other
// type. A load caches a placeholder ad and posts EventAdLoaded; a show of a cached ad posts
// EventAdRewarded and EventAdClosed and reports an impression to the attribution SDK.
package com.yz.ad.my;

import android.content.Context;
import android.os.Bundle;

import com.yz.ad.mt.AdCacheManager;
import com.yz.ad.mt.bean.Ad;

import adevents.EventAdClosed;
import adevents.EventAdLoaded;
import adevents.EventAdRewarded;
import de.greenrobot.event.EventBus;
import sdk.Launcher;

public class MyAdLoader {

    private final int id;

    public MyAdLoader(Context context, int id) {
        this.id = id;
    }

    private static int placement(int id) {
        return id == 1002 ? 1002 : 1001;
    }

    private static int adType(int id) {
        return id == 1002 ? 2 : id;
    }

    public void load() {
        AdCacheManager.getInstance().putAdCache(placement(id), new Ad());
        EventBus.getDefault().post(new EventAdLoaded(adType(id)));
    }

    public boolean show(int showId) {
        if (AdCacheManager.getInstance().removeAdCache(placement(showId)) == null) {
            return false;
        }
        EventBus.getDefault().post(new EventAdRewarded(adType(showId)));
        EventBus.getDefault().post(new EventAdClosed(adType(showId)));
        Bundle impression = new Bundle();
        impression.putInt("placement", placement(showId));
        Launcher.reportAdImpression(impression);
        return true;
    }
}
