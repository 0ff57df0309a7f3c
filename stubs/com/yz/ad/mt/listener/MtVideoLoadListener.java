// Stand-in for the ad SDK (not rebuilt): what a rewarded-video loader tells.
package com.yz.ad.mt.listener;

import com.yz.ad.mt.bean.Ad;
import com.yz.ad.mt.loader.BaseLoader;

import org.json.JSONObject;

public interface MtVideoLoadListener {

    void onAdClick(BaseLoader loader);

    void onSingleFail(BaseLoader loader, int code, JSONObject info);

    void onAllFail(int code);

    void onKeyLoading(int code, String key, String value);

    void onLoad();

    void onMtSuccess(Ad ad);

    void onPrepare(BaseLoader loader);

    void onSingleAdLoaded(BaseLoader loader);

    void onSuccess(BaseLoader loader);

    void onRVideoRewarded();

    void onRVideoClosed();
}
