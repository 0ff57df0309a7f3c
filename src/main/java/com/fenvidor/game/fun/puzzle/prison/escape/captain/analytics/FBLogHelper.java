/*
 * Logs in-app purchases and ad impression milestones to the event loggers. A purchase sends a
 * Facebook purchase event, an LTV update and a real-time event, all using a price in USD taken
 * from a fixed product table. Ad impressions are counted in shared preferences. Each milestone key
 * fires at most once, and the thresholds come from remote config.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.ProductDetails;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.MyApplication;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.UnityPlayerActivity;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.config.RemoteConfigHelper;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.util.AppEventsUtil;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.util.SharedPreferenceUtil;

public class FBLogHelper {


    public static void logPurchaseSuccess(String orderId) {
        // Both null and empty order ids return here before any lookup.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        ProductDetails details = UnityPlayerActivity.getSkuDetails(orderId);
        float amount = getUSDPrice(orderId);
        // Holds the product title, or an empty string when the details lookup finds nothing.
        String currencyId = details != null ? details.getTitle() : "";

        Bundle params = new Bundle();
        params.putString("fb_content_id", orderId);
        params.putInt("fb_num_items", 1);
        params.putString("fb_iap_product_title", currencyId);
        AppEventsUtil.logPurchaseSuccess(UnityPlayerActivity.sPlayerActivity.mEventLogger, amount, params);

        // The amount is scaled by 1000, so 4.99 is logged as about 4990.
        MyApplication.mInstance.logLTV(amount * 1000);
        AnalyticsHelper.sendRealTimeEvents("purchase", orderId, "" +  amount);
    }

    public static void logAdImpression(Context context) {
        int times = getAdImpTimes(context);
        // The count stops growing at 5001: a stored 5000 becomes 5001 and is saved, and after that
        // every call returns here.
        if (times > 5000) {
            return;
        }
        // The count goes up before the comparisons, so with a threshold of 35 a stored 34 becomes
        // 35 and the milestone fires on the 35th impression.
        ++times;
        int threshold = RemoteConfigHelper.getValueByKey("evt_fb_ai1", 35);
        boolean enable = RemoteConfigHelper.isKeyEnable("evt_fb_ai1_on");
        // The key includes the threshold, for example "fb_ad_35", so if remote config changes the
        // threshold to 70 a new key is used and the event can fire again.
        String key= getAdImpTimesKey("fb_ad", threshold);
        if (!isAdImpLogRecorded(context, key)) {
            // The Facebook event also needs the remote enable flag, while the Firebase milestone
            // below checks only the count.
            if (enable && times >= threshold) {
                // add payment info
                UnityPlayerActivity.logEvent("fb_mobile_add_payment_info");
                setAdImpLogRecord(context, key, true);
            }
        }

        threshold = RemoteConfigHelper.getValueByKey("evt_aw_ai1", 35);
        key= getAdImpTimesKey("adw_ad", threshold);
        if (!isAdImpLogRecorded(context, key)) {
            if (times >= threshold) {
                FirebaseAnalyticsHelper.getInstance(context);
                // With the default threshold this sends "ad_cnt_35".
                FirebaseAnalyticsHelper.sendEvent("ad_cnt_" + threshold, "");
                setAdImpLogRecord(context, key, true);
            }
        }

        // The new count is saved after both checks, whether or not an event fired.
        addAdImpTimes(context, times);
    }

    private static boolean isAdImpLogRecorded(Context context, String key) {
        return SharedPreferenceUtil.getBoolean(context, key, false);
    }

    private static void setAdImpLogRecord(Context context, String key, boolean value) {
        SharedPreferenceUtil.setBoolean(context, key, value);
    }

    private static int getAdImpTimes(Context context) {
        return SharedPreferenceUtil.getInt(context, "ad_imp_times_new", 0);
    }

    private static void addAdImpTimes(Context context, int newTimes) {
        SharedPreferenceUtil.setInt(context, "ad_imp_times_new", newTimes);
    }

    private static String getAdImpTimesKey(String type, int threshold) {
        return type + "_" + threshold;
    }

    public static float getUSDPrice(String orderId) {
        // Null or unknown ids fall through to this 0.99 default.
        float amount = 0.99f;

        if (TextUtils.equals(orderId, "coin_1")) {
            amount = 0.99f;

        } else if (TextUtils.equals(orderId, "coin_3")) {
            amount = 2.99f;

        } else if (TextUtils.equals(orderId, "coin_5")) {
            amount = 4.99f;

        } else if (TextUtils.equals(orderId, "coin_10")) {
            amount = 9.99f;

        } else if (TextUtils.equals(orderId, "coin_20")) {
            amount = 19.99f;

        } else if (TextUtils.equals(orderId, "coin_50")) {
            amount = 49.99f;

        } else if (TextUtils.equals(orderId, "remove_ads")) {
            amount = 6.99f;

        } else if (TextUtils.equals(orderId, "beginner_bundle")) {
            amount = 2.99f;

        } else if (TextUtils.equals(orderId, "big_bundle")) {
            amount = 6.99f;

        } else if (TextUtils.equals(orderId, "super_bundle")) {
            amount = 12.99f;

        } else if (TextUtils.equals(orderId, "mega_bundle")) {
            amount = 24.99f;

        } else if (TextUtils.equals(orderId, "giant_bundle")) {
            amount = 49.99f;

        } else if (TextUtils.equals(orderId, "vip_bundle")) {
            amount = 99.99f;

        } else if (TextUtils.equals(orderId, "no_ads")) {
            amount = 0.99f;

        } else if (TextUtils.equals(orderId, "amazing_deal")) {
            amount = 9.99f;

        } else if (TextUtils.equals(orderId, "epic_deal")) {
            amount = 19.99f;

        } else if (TextUtils.equals(orderId, "legendary_deal")) {
            amount = 29.99f;

        } else if (TextUtils.equals(orderId, "crazy_sale")) {
            amount = 19.99f;

        } else if (TextUtils.equals(orderId, "incredible_sale")) {
            amount = 29.99f;

        } else if (TextUtils.equals(orderId, "insane_sale")) {
            amount = 49.99f;

        } else if (TextUtils.equals(orderId, "special_sale")) {
            amount = 9.99f;

        } else if (TextUtils.equals(orderId, "big_sale")) {
            amount = 19.99f;

        } else if (TextUtils.equals(orderId, "lucky_sale")) {
            amount = 12.99f;

        } else if (TextUtils.equals(orderId, "super_large_sale")) {
            amount = 29.99f;
        }

        return amount;
    }
}
