/*
 * Routes Google Play purchase updates from BillingManager to the Unity side. onPurchasesUpdated
 * sorts each purchase by its first product id. The remove-ads sku succeeds at once. Subscription
 * skus go through verifyUncomsumable, which runs a server check and then acknowledges. All other
 * skus go through consumePurchase, which runs a server check, then consumeAsync, and finishes in
 * onConsumeFinished through the token-to-sku map. When UnityPlayerActivity.sVerifyEnabled is false
 * the server check is skipped. Every outcome ends in savePurcaseAndReportSuccess or
 * reportPaymentFailure, which send PaymentSuccess or PaymentFailure to the Unity PaymentController
 * object.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.unity3d.player.UnityPlayer;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.analytics.AnalyticsHelper;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.analytics.FBLogHelper;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.iab.IabConstants;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.iab.billing.BillingManager;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.iab.billing.BillingProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingUpdater implements BillingManager.BillingUpdatesListener {

    private static final String VALID_ORDER_ID_PREFIX = "GPA";

    private BillingProvider mProvider;
    /**
     * Set by a cheating verdict and cleared by a valid one; while it is set, a verification
     * timeout counts as failure instead of success.
     */
    private boolean mHasCheating;
    /**
     * Set by startReportSubscriptionPayment and cleared by any failure report or subscription
     * success. A subscription success therefore reaches Unity at most once per started payment,
     * and an empty purchase update counts as failure only while this is set.
     */
    private boolean mShouldReportSubscription;

    public BillingUpdater(BillingProvider provider) {
        mProvider = provider;
    }

    @Override
    public void onBillingClientSetupFinished() {
        mProvider.notifyBillingManagerReady();
    }

    public void consumePurchase(final String sku, final String token, final String orderId) {
        // Created here and read in onConsumeFinished, which also copes with it still being null.
        if (mTokenSkuMap == null) {
            mTokenSkuMap = new HashMap<>();
        }

        if (!UnityPlayerActivity.sVerifyEnabled) {
            // Without verification the token is mapped to its sku before consuming, so
            // onConsumeFinished can name the product.
            mTokenSkuMap.put(token, sku);
            mProvider.getBillingManager().consumeAsync(token);
            return;
        }

        // The duplicate check lives only in memory, for the life of this object; a token seen once
        // is ignored afterwards even if its first verification failed.
        if (mConsumedTokenList == null) {
            mConsumedTokenList = new ArrayList<>();
        } else {
            if (mConsumedTokenList.contains(token)) {
                //防止重复消耗同一token
                return;
            }
        }

        // Recorded before verification starts, so a repeated update for the same token while the
        // check is running does nothing.
        mConsumedTokenList.add(token);

        AnalyticsHelper.sendRealTimeEvents("verification", "check", sku + "@" + token + "@" + orderId);

        UnityPlayerActivity.sPlayerActivity.verifyIap(1, sku, token, new BillingVerificationListener() {

            @Override
            public void onVerifyValid(String realToken, int purchaseState) {
                // The verifier's realToken is the one mapped and consumed, and it may differ from
                // the token that was sent.
                mTokenSkuMap.put(realToken, sku);
                mProvider.getBillingManager().consumeAsync(realToken);

                AnalyticsHelper.sendRealTimeEvents("verification", "valid",
                        sku + "@" + realToken + "@" + orderId);

                FBLogHelper.logPurchaseSuccess(sku);

                mHasCheating = false;
            }

            @Override
            public void onVerifyTimeout(String token) {
                // A timeout counts as failure after an earlier cheating verdict, or when the order
                // id is non-empty and lacks VALID_ORDER_ID_PREFIX. For example, an orderId of "X1"
                // fails, while an empty or null orderId falls through to success.
                if (mHasCheating || (!TextUtils.isEmpty(orderId) && !orderId.startsWith(VALID_ORDER_ID_PREFIX))) {
                    // Consumed without an entry in mTokenSkuMap, so if onConsumeFinished receives
                    // this token it finds no sku and reports failure as well.
                    mProvider.getBillingManager().consumeAsync(token);
                    reportPaymentFailure();

                    AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_fail",
                            sku + "@" + token + "@" + orderId);
                } else {
                    mTokenSkuMap.put(token, sku);
                    mProvider.getBillingManager().consumeAsync(token);

                    AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_succ",
                            sku + "@" + token + "@" + orderId);

                    FBLogHelper.logPurchaseSuccess(sku);
                }
            }

            @Override
            public void onVerifyCheating(String token, int purchaseState) {
                // Also consumed with no map entry, so the purchase is used up without granting the
                // sku.
                mProvider.getBillingManager().consumeAsync(token);
                reportPaymentFailure();

                AnalyticsHelper.sendRealTimeEvents("verification", "cheating", sku + "@" + token + "@"
                        + orderId + "@" + purchaseState);

                mHasCheating = true;
            }
        });
    }

    private Set<String> mVerifiedTokens;

    /**
     * Subscriptions are never consumed; every verification outcome acknowledges the token instead,
     * and success grants the sku directly through savePurcaseAndReportSuccess.
     */
    private void verifyUncomsumable(final String sku, final String token, final String orderId) {
        if (!UnityPlayerActivity.sVerifyEnabled) {
            savePurcaseAndReportSuccess(sku);
            return;
        }

        SharedPreferences prefs = MyApplication.mInstance.getPlayerPreferences();

        // The seen-token set is read from preferences only on the first call, then kept in memory
        // and written back after each addition.
        if (mVerifiedTokens == null) {
            // 复制一份，直接修改返回的Set不会被持久化
            mVerifiedTokens = new HashSet<>(prefs.getStringSet("iap_consumed_tokens", new HashSet<String>()));
        } else {
            if (mVerifiedTokens.contains(token)) {
                //防止重复消耗同一token
                return;
            }
        }

        // Saved before verification, so the token stays recorded whatever the verification result
        // turns out to be.
        mVerifiedTokens.add(token);

        //存储token
        prefs.edit().putStringSet("iap_consumed_tokens", mVerifiedTokens).apply();

        //验证token
        AnalyticsHelper.sendRealTimeEvents("verification", "check", sku + "@" + token + "@" + orderId);

        UnityPlayerActivity.sPlayerActivity.verifyIap(2, sku, token, new BillingVerificationListener() {

            @Override
            public void onVerifyValid(String realToken, int purchaseState) {
                mProvider.getBillingManager().acknowledgeSubscription(realToken);
                savePurcaseAndReportSuccess(sku);

                AnalyticsHelper.sendRealTimeEvents("verification", "valid",
                        sku + "@" + realToken + "@" + orderId + "@" + purchaseState);

                mHasCheating = false;
            }

            @Override
            public void onVerifyTimeout(String token) {
                // Same timeout rule as in consumePurchase: an earlier cheating verdict, or a
                // non-empty order id without the prefix, means failure.
                if (mHasCheating || (!TextUtils.isEmpty(orderId) && !orderId.startsWith(VALID_ORDER_ID_PREFIX))) {
                    reportPaymentFailure();

                    AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_fail",
                            sku + "@" + token + "@" + orderId);
                } else {
                    savePurcaseAndReportSuccess(sku);

                    AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_succ",
                            sku + "@" + token + "@" + orderId);
                }

                // Acknowledged on both branches, after the result has been reported.
                mProvider.getBillingManager().acknowledgeSubscription(token);
            }

            @Override
            public void onVerifyCheating(String token, int purchaseState) {
                mProvider.getBillingManager().acknowledgeSubscription(token);
                reportPaymentFailure();
                mHasCheating = true;

                AnalyticsHelper.sendRealTimeEvents("verification", "cheating", sku + "@" + token + "@"
                        + orderId + "@" + purchaseState);
            }
        });
    }

    private ArrayList<String> mConsumedTokenList;
    private HashMap<String, String> mTokenSkuMap;

    /**
     * Callbacks for UnityPlayerActivity.verifyIap. onVerifyValid may supply a different token than
     * the one sent, and the implementations here only write purchaseState into analytics events.
     */
    public interface BillingVerificationListener {

        void onVerifyValid(String token, int purchaseState);

        void onVerifyTimeout(String token);

        void onVerifyCheating(String token, int purchaseState);
    }

    @Override
    public void onPurchasesUpdated(final List<Purchase> purchases) {
        // A null or empty list reports failure only while a subscription payment is being tracked;
        // otherwise nothing happens.
        if (purchases == null || purchases.size() == 0) {
            if (mShouldReportSubscription) {
                reportPaymentFailure();
            }
            return;
        }

        String consumedSkuStr = "";
        for (Purchase purchase : purchases) {
            // Purchases without products are skipped, and only the first product id of each
            // purchase is used.
            if (purchase.getProducts() == null || purchase.getProducts().size() == 0) {
                continue;
            }

            final String sku = purchase.getProducts().get(0);
            final String token = purchase.getPurchaseToken();
            // Collects each handled sku with a trailing comma, e.g. "a,b," for two purchases, for
            // a single analytics event after the loop.
            consumedSkuStr += sku + ",";

            // The remove-ads sku is granted immediately, with no verification, consumption or
            // acknowledgement.
            if (IabConstants.isRemoveAdsSku(sku)) {
                if (null != UnityPlayerActivity.sPlayerActivity) {
                    UnityPlayerActivity.getRemoveAdsUnlocked();
                }

                savePurcaseAndReportSuccess(sku);
            } else if (IabConstants.getSubsSkus().contains(sku)) {
                verifyUncomsumable(sku, token, purchase.getOrderId());
            } else {
                consumePurchase(sku, token, purchase.getOrderId());
            }
        }

        if (!TextUtils.isEmpty(consumedSkuStr)) {
            AnalyticsHelper.sendRealTimeEvents("pay", "onPurchasesUpdated", consumedSkuStr);
        }
    }

    /**
     * Called before a subscription purchase starts, so that its success is passed on to Unity.
     */
    public void startReportSubscriptionPayment() {
        mShouldReportSubscription = true;
    }

    public void stopReportSubscriptionPayment() {
        mShouldReportSubscription = false;
    }

    @Override
    public void onPurchasesCancle() {
        reportPaymentFailure();
    }

    @Override
    public void onConsumeFinished(String token, int result) {
        String sku = null;

        // Only result 0 counts as success. Example: result 0 with the token mapped to "coins"
        // grants "coins". A nonzero result, or a token missing from the map (as after a
        // timeout-as-failure or cheating verdict), reports failure.
        if (result == 0 && mTokenSkuMap != null) {
            sku = mTokenSkuMap.get(token);
        }

        if (sku == null) {
            reportPaymentFailure();
            return;
        }

        savePurcaseAndReportSuccess(sku);
    }

    /**
     * The provider grants the sku even when reportPaymentSuccess sends nothing to Unity; the spend
     * event is logged last.
     */
    private void savePurcaseAndReportSuccess(String sku) {
        reportPaymentSuccess(sku);

        mProvider.onPurchaseSuccess(sku);

        UnityPlayerActivity.logEvent("fb_mobile_spent_credits");
    }

    /**
     * 充值成功后需要向Unity端通知
     * 1.不是订阅类型商品
     * 2.若为订阅类型商品，由于订阅类型的商品有重试机制，当重试的结果到达 isExactEvent为false
     */
    private void reportPaymentSuccess(String sku) {
        // Example: a non-subscription sku always reaches Unity. A subscription sku reaches Unity
        // only while mShouldReportSubscription is true, and the flag is then cleared, so a later
        // retry result for it arrives silently.
        boolean isExactEvent = !IabConstants.getSubsSkus().contains(sku);
        if (mShouldReportSubscription || isExactEvent) {
            AnalyticsHelper.sendRealTimeEvents("pay", sku, "consume");

            UnityPlayer.UnitySendMessage("PaymentController", "PaymentSuccess", sku);
        }

        //如果是订阅成功，后续都不再发送成功事件
        if (!isExactEvent) {
            stopReportSubscriptionPayment();
        }
    }

    /**
     * Sends an empty argument and also ends subscription tracking, so no later subscription
     * success is reported until startReportSubscriptionPayment is called again.
     */
    public void reportPaymentFailure() {
        UnityPlayer.UnitySendMessage("PaymentController", "PaymentFailure", "");

        stopReportSubscriptionPayment();
    }
}
