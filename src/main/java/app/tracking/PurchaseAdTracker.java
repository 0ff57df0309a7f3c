/*
 * Counts ad impressions in preferences and fires one-time conversion events to Facebook and
 * Firebase once the count reaches thresholds read from remote config. It also logs purchases to
 * Facebook, lifetime-value tracking and real-time analytics, using a fixed price looked up from
 * each SKU. Each event's "sent" flag is stored under a key built from its threshold. If remote
 * config changes a threshold, the key changes with it and the event can fire once more.
 */
package app.tracking;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.ProductDetails;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.MyApplication;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.UnityPlayerActivity;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.analytics.AnalyticsHelper;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.analytics.FirebaseAnalyticsHelper;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.config.RemoteConfigHelper;

import app.analytics2.FacebookLogUtils;
import app.analytics2.PrefsHelper;

public abstract class PurchaseAdTracker {

    private static void saveAdImpressionCount(Context context, int count) {
        PrefsHelper.putIntPref(context, "ad_imp_times_new", count);
    }

    private static int getAdImpressionCount(Context context) {
        return PrefsHelper.getIntPref(context, "ad_imp_times_new", 0);
    }

    /**
     * For example, base "fb_ad" and index 35 give "fb_ad_35".
     */
    private static String buildEventKey(String base, int index) {
        return base + "_" + index;
    }

    /**
     * Prices come from this fixed table rather than from billing details, and a null or unlisted
     * SKU falls back to 0.99.
     */
    public static float getPurchasePrice(String sku) {
        if (sku == null) return 0.99f;
        return switch (sku) {
            case "coin_1" -> 0.99f;
            case "coin_3" -> 2.99f;
            case "coin_5" -> 4.99f;
            case "coin_10" -> 9.99f;
            case "coin_20" -> 19.99f;
            case "coin_50" -> 49.99f;
            case "remove_ads" -> 6.99f;
            case "beginner_bundle" -> 2.99f;
            case "big_bundle" -> 6.99f;
            case "super_bundle" -> 12.99f;
            case "mega_bundle" -> 24.99f;
            case "giant_bundle" -> 49.99f;
            case "vip_bundle" -> 99.99f;
            case "no_ads" -> 0.99f;
            case "amazing_deal" -> 9.99f;
            case "epic_deal" -> 19.99f;
            case "legendary_deal" -> 29.99f;
            case "crazy_sale" -> 19.99f;
            case "incredible_sale" -> 29.99f;
            case "insane_sale" -> 49.99f;
            case "special_sale" -> 9.99f;
            case "lucky_sale" -> 12.99f;
            case "big_sale" -> 19.99f;
            case "super_large_sale" -> 29.99f;
            default -> 0.99f;
        };
    }

    private static boolean isEventSent(Context context, String eventKey) {
        return PrefsHelper.getBooleanPref(context, eventKey, false);
    }

    /**
     * Track ad impressions and send events when threshold is reached.
     */
    public static void trackAdImpressions(Context context) {
        // Counting stops once the stored value is above 5000: a stored 5000 is saved as 5001, and
        // every later call returns here.
        int count = getAdImpressionCount(context);
        if (count > 5000) return;

        // The count is incremented before the checks, so the current impression counts. With a
        // threshold of 35, the call that finds 34 stored fires the event.
        count++;

        // Check Facebook event config
        int fbThreshold = RemoteConfigHelper.getValueByKey("evt_fb_ai1", 35);
        boolean fbEnabled = RemoteConfigHelper.isKeyEnable("evt_fb_ai1_on");
        String fbEventKey = buildEventKey("fb_ad", fbThreshold);

        // The Facebook event also needs its remote switch turned on. If the switch is off, the
        // flag stays unset, so the event can still fire later once the switch is enabled.
        if (!isEventSent(context, fbEventKey) && fbEnabled && count >= fbThreshold) {
            UnityPlayerActivity.logEvent("fb_mobile_add_payment_info");
            markEventSent(context, fbEventKey, true);
        }

        // Check ad-count event config
        int adwordsThreshold = RemoteConfigHelper.getValueByKey("evt_aw_ai1", 35);
        String adwordsEventKey = buildEventKey("adw_ad", adwordsThreshold);

        // Unlike the Facebook event, this one has no on/off switch and depends only on the count
        // and its flag.
        if (!isEventSent(context, adwordsEventKey) && count >= adwordsThreshold) {
            // Obtained before the static sendEvent call, and its result is discarded.
            FirebaseAnalyticsHelper.getInstance(context);
            // With the default threshold, the event name is "ad_cnt_35".
            FirebaseAnalyticsHelper.sendEvent("ad_cnt_" + adwordsThreshold, "");
            markEventSent(context, adwordsEventKey, true);
        }

        // The count is saved last, so each call adds exactly one impression.
        saveAdImpressionCount(context, count);
    }

    /**
     * Track a purchase event with price from SKU.
     */
    public static void trackPurchase(String sku) {
        // A null or empty SKU logs nothing.
        if (TextUtils.isEmpty(sku)) return;

        // The billing details are used only for the product title, and missing details give an
        // empty title.
        ProductDetails productDetails = UnityPlayerActivity.getSkuDetails(sku);
        float price = getPurchasePrice(sku);

        // Log to Facebook
        String productTitle = productDetails != null ? productDetails.getTitle() : "";
        Bundle params = new Bundle();
        params.putString("fb_content_id", sku);
        params.putInt("fb_num_items", 1);
        params.putString("fb_iap_product_title", productTitle);

        // Relies on the activity's static reference and its event logger having been set before
        // this call.
        FacebookLogUtils.logPurchaseSafe(UnityPlayerActivity.sPlayerActivity.mEventLogger, price, params);

        // Track LTV
        MyApplication.instance.trackLifetimeValue(1000.0f * price);

        // Send real-time event
        AnalyticsHelper.sendRealTimeEvents("purchase", sku, "" + price);
    }

    private static void markEventSent(Context context, String eventKey, boolean sent) {
        PrefsHelper.putBooleanPref(context, eventKey, sent);
    }
}
