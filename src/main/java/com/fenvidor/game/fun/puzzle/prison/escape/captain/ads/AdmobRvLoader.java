/*
 * Loads one rewarded video ad for slot 15 through a single shared instance and reports its events
 * to the Unity bridge. A busy flag and a cache check stop a new load while one is running or an ad
 * is already cached. When a load succeeds and the requesting view id is in the fixed list, every
 * listed id is told an ad is ready. Reward, close and click events report the id last set by
 * setRealViewId, so callers must set it before showing the ad.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.ads;

import android.app.Activity;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.adbridge.UnityAdBridge;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.analytics.FirebaseAnalyticsHelper;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.notification.InstantWakeNotification;
import com.yz.ad.mt.AdCacheManager;
import com.yz.ad.mt.MtAdWhirlLoader;
import com.yz.ad.mt.bean.Ad;
import com.yz.ad.mt.listener.MtVideoLoadListener;
import com.yz.ad.mt.loader.BaseLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdmobRvLoader {

    private static AdmobRvLoader mAdmobRvLoader = null;
    private boolean mLoading;
    /**
     * Keeps the Activity passed on the first getInstance call for the life of the singleton.
     */
    private Activity mContext;
    /**
     * Shared by the reward, close and click callbacks; it stays at 0 until setRealViewId is
     * called.
     */
    private int mCurrentId;
    /**
     * Eight view ids that share this one video slot.
     */
    private List<Integer> mViewIds;

    private AdmobRvLoader(Activity context) {
        mContext = context;
        mViewIds = new ArrayList<>();
        mViewIds.add(1);
        mViewIds.add(4);
        mViewIds.add(3);
        mViewIds.add(5);
        mViewIds.add(6);
        mViewIds.add(7);
        mViewIds.add(101);
        mViewIds.add(100);
    }

    private static final Object mLock = new Object();

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static AdmobRvLoader getInstance(Activity context) {
        synchronized (mLock) {
            if (mAdmobRvLoader != null) {
                return mAdmobRvLoader;
            }
            mAdmobRvLoader = new AdmobRvLoader(context);
            return mAdmobRvLoader;
        }
    }

    public void setRealViewId(int id) {
        mCurrentId = id;
    }

    public void loadAd(final int viewId) {
        if (mLoading) {
            return;
        }
        Ad ad = AdCacheManager.getInstance().getAdCache(15);
        if (ad != null) {
            return;
        }
        MtAdWhirlLoader loader = new MtAdWhirlLoader(mContext, 15);
        // Times out after 30000 ms, which is 30 seconds.
        loader.setTimeOut(30000L);
        loader.setAdListener(new MtVideoLoadListener() {
            @Override
            public void onAdClick(BaseLoader baseLoader) {
                InstantWakeNotification.startAlarm(mContext);
                FirebaseAnalyticsHelper.getInstance(mContext);
                FirebaseAnalyticsHelper.sendAdClickEvent(mCurrentId);
            }

            @Override
            public void onSingleFail(BaseLoader baseLoader, int i, JSONObject jsonObject) {

            }

            @Override
            public void onAllFail(int i) {
                // Clearing the flag here lets the next loadAd call try again after every source
                // has failed.
                mLoading = false;
            }

            @Override
            public void onKeyLoading(int i, String s, String s1) {

            }

            @Override
            public void onLoad() {

            }

            @Override
            public void onMtSuccess(Ad ad) {
                mLoading = false;
            }

            @Override
            public void onPrepare(BaseLoader baseLoader) {

            }

            @Override
            public void onSingleAdLoaded(BaseLoader baseLoader) {

            }

            @Override
            public void onSuccess(BaseLoader baseLoader) {
                mLoading = false;
                // For example, loadAd(3) notifies all eight ids, while loadAd(2) notifies none
                // even though the ad loaded.
                if (shouldUseAdmob(viewId)) {
                    for (Integer i : mViewIds) {
                        UnityAdBridge.onAdLoaded(i);
                    }
                }
            }

            @Override
            public void onRVideoRewarded() {
                UnityAdBridge.onAdRewarded(mCurrentId);
            }

            @Override
            public void onRVideoClosed() {
                UnityAdBridge.onAdClosed(mCurrentId);
            }
        });
        // The flag is set before load() so that a callback firing inside load() can still clear
        // it; the reverse order could leave it stuck true.
        mLoading = true;
        loader.load();
    }

    public boolean shouldUseAdmob(int viewId) {
        // The list is always set in the constructor, so this returns plain list membership.
        if (mViewIds != null) {
            return mViewIds.contains(Integer.valueOf(viewId));
        }
        return false;
    }

    public List<Integer> getViewIds() {
        // Returns the same list object, not a copy, so changes made by callers affect
        // shouldUseAdmob and the success broadcast.
        return mViewIds;
    }
}
