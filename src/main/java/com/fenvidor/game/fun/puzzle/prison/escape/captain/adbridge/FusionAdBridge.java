/*
 * Static ad calls for Unity, backed by MyAdLoader plus the header-bidding and ad caches, all using
 * the current UnityPlayerActivity as context. Each public call returns early, or returns false,
 * when that activity is null or the network is down. Loads for id 2 go straight to loader 1002.
 * Other ids are throttled to one load every 30 seconds through a timestamp kept in preferences.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.adbridge;

import android.app.Activity;
import android.os.Handler;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.UnityPlayerActivity;
import com.yz.ad.hbd.HeaderBiddingRequest;
import com.yz.ad.mt.AdCacheManager;
import com.yz.ad.my.MyAdLoader;
import com.yz.common.util.AndroidUtils;

import app.analytics2.PrefsHelper;

public class FusionAdBridge {

    public static void loadAd(int id) {

        if (getContext() == null) {
            return;
        }

        if (!AndroidUtils.isNetworkAvailable(getContext())) {
            return;
        }

        // Only id 2 bypasses the load throttle.
        if (id != 2) {
            loadTestModeAd(id);
        } else {
            MyAdLoader loader = new MyAdLoader(getContext(), 1002);
            loader.load();
        }
    }

    public static void recordLastLoadAdTime() {
        PrefsHelper.putLongPref(getContext(), "last_ad_load_time", System.currentTimeMillis());
    }

    public static void clearLastLoadAdTime() {
        PrefsHelper.putLongPref(getContext(), "last_ad_load_time", 0);
    }

    private static long getLastLoadAdTime() {
        return PrefsHelper.getLongPref(getContext(), "last_ad_load_time");
    }

    private static boolean isOverInterval() {
        // Example: a load 10 seconds ago gives 10000 ms, which is not over 30000, so the load is
        // skipped. After clearLastLoadAdTime the stored 0 makes the gap the full clock value, so
        // the next load passes.
        return (System.currentTimeMillis() - getLastLoadAdTime() > 30 * 1000);
    }

    private static void loadTestModeAd(final int id) {

        if (!isOverInterval()) {
            //刷新太频繁，直接返回

            //未超过间隔，若已有缓存则延迟通知广告已加载
            if (isAdLoaded(id)) {
                // Posts on the calling thread's Looper, so this must run on a thread that has one;
                // Unity is told about the cached ad without a new load.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UnityAdBridge.onAdLoaded(id);
                    }
                }, 3000);
            }
            return;
        }

        MyAdLoader loader = new MyAdLoader(getContext(), id);

        loader.load();

        // The time is stamped when loading starts, not when it finishes, so a failed load still
        // blocks retries for 30 seconds.
        recordLastLoadAdTime();
    }

    public static boolean showAd(int id) {

        if (getContext() == null) {
            return false;
        }

        if (!AndroidUtils.isNetworkAvailable(getContext())) {
            return false;
        }

        if (id == 2) {
            // Id 2 is shown as 1002; other ids are passed through unchanged.
            id = 1002;
        }

        MyAdLoader loader = new MyAdLoader(getContext(), id);
        return loader.show(id);
    }

    public static boolean isAdLoaded(int id) {

        if (getContext() == null) {
            return false;
        }

        if (!AndroidUtils.isNetworkAvailable(getContext())) {
            return false;
        }

        // Every id other than 2 is looked up under 1001. The header-bidding cache is checked
        // before the ad cache.
        int realId = (id == 2) ? 1002 : 1001;

        if (HeaderBiddingRequest.getCache(realId) != null) {
            return true;
        }

        return (AdCacheManager.getInstance().getAdCache(realId) != null);
    }

    public static boolean isAdLoadedWhenShow(int id) {
        return isAdLoaded(id);
    }

    private static Activity getContext() {
        return UnityPlayerActivity.sPlayerActivity;
    }

    public static boolean isLoadAdOnVideoClose(int id) {
        return id != 1 && id != 3;
    }
}
