/*
 * Turns billing callbacks into Unity payment results. onPurchasesUpdated sorts each purchase by
 * its first product id. Remove-ads products are granted at once. Products in getSubsSkus go
 * through verifyConsumable, which runs a type 2 check and then consumes the token. All others go
 * through queueVerification, which runs a type 1 check, acknowledges the token and parks it in
 * pendingSkuByToken until onConsumeResult reports result 0 for it. Every path ends in
 * PaymentSuccess or PaymentFailure sent to the Unity PaymentController, and the paymentPaused and
 * cheatDetected flags carry across calls.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.unity3d.player.UnityPlayer;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.analytics.AnalyticsHelper;

import app.tracking.PurchaseAdTracker;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.iab.IabConstants;

import billing.BillingManager;
import billing.BillingClientManager.BillingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PurchaseManager implements BillingListener {
    private BillingManager billing;
    /**
     * Maps purchase token to sku for purchases waiting on the billing result. It is created lazily
     * and may be null.
     */
    private HashMap pendingSkuByToken;
    /**
     * Tokens already sent for consumable verification, loaded from player prefs on first use, so
     * repeats are skipped even after a restart.
     */
    private Set consumedTokens;
    /**
     * Tokens already sent for type 1 verification in this process; a repeated token is ignored.
     */
    private ArrayList verifyingTokens;
    /**
     * Set by pausePaymentFlow and cleared by resumePaymentFlow or any failure. It decides whether
     * onConsumed sends success, and whether an empty update counts as a failure.
     */
    private boolean paymentPaused;
    /**
     * Set by a cheating verdict and cleared by a valid one. While it is set, a verification
     * timeout counts as a failure.
     */
    private boolean cheatDetected;

    public PurchaseManager(BillingManager billingManager) {
        this.billing = billingManager;
    }

    /**
     * Sends PaymentSuccess only when the flow is paused or the sku is not in getSubsSkus, so a
     * listed sku in an unpaused flow sends no success message. Listed skus then clear the paused
     * flag.
     */
    private void onConsumed(String sku) {
        boolean isConsumable = IabConstants.getSubsSkus().contains(sku);
        if (paymentPaused || !isConsumable) {
            AnalyticsHelper.sendRealTimeEvents("pay", sku, "consume");
            UnityPlayer.UnitySendMessage("PaymentController", "PaymentSuccess", sku);
        }
        if (isConsumable) {
            this.resumePaymentFlow();
        }
    }

    /**
     * Common grant path: the success message (subject to onConsumed's rule), billing bookkeeping,
     * then a spent-credits event.
     */
    private void grantPurchase(String sku) {
        this.onConsumed(sku);
        billing.onPurchaseSuccess(sku);
        UnityPlayerActivity.logEvent("fb_mobile_spent_credits");
    }

    @Override
    public void onConsumeResult(String purchaseToken, int result) {
        // Result 0 means success. Any other result, or a token missing from the map, ends in
        // PaymentFailure.
        if (result == 0 && pendingSkuByToken != null) {
            String sku = (String) pendingSkuByToken.get(purchaseToken);
            if (sku != null) {
                this.grantPurchase(sku);
                return;
            }
        }
        this.sendPaymentFailure();
    }

    @Override
    public void onBillingManagerReady() {
        billing.notifyBillingManagerReady();
    }

    @Override
    public void onPurchasesUpdated(List purchaseList) {
        // A null or empty list counts as a failure only while the flow is paused.
        if (purchaseList != null && purchaseList.size() != 0) {
            String skuLog = "";
            for (Purchase purchase : (List<Purchase>) purchaseList) {
                if (purchase.getProducts() == null || purchase.getProducts().size() == 0) {
                    continue;
                }
                String sku = (String) purchase.getProducts().get(0);
                String purchaseToken = purchase.getPurchaseToken();
                // Collects the skus as a comma-terminated list, for example a,b, and sends them as
                // one analytics event.
                skuLog += sku + ",";
                if (IabConstants.isRemoveAdsSku(sku)) {
                    // The remove-ads unlock runs only with a live player activity; the grant
                    // happens either way.
                    if (UnityPlayerActivity.sPlayerActivity != null) {
                        UnityPlayerActivity.getRemoveAdsUnlocked();
                    }
                    this.grantPurchase(sku);
                } else if (IabConstants.getSubsSkus().contains(sku)) {
                    this.verifyConsumable(sku, purchaseToken, purchase.getOrderId());
                } else {
                    this.queueVerification(sku, purchaseToken, purchase.getOrderId());
                }
            }
            if (!TextUtils.isEmpty(skuLog)) {
                AnalyticsHelper.sendRealTimeEvents("pay", "onPurchasesUpdated", skuLog);
            }
        } else if (paymentPaused) {
            this.sendPaymentFailure();
        }
    }

    @Override
    public void onBillingError() {
        this.sendPaymentFailure();
    }

    /**
     * With verification off, the token is stored and acknowledged at once. Otherwise each token is
     * checked once per process, and the callback decides the outcome. Valid results are stored and
     * acknowledged, and so are timeouts when no cheating was seen and the order id is empty or
     * starts with GPA. Cheating and all other timeouts are acknowledged but end in failure.
     */
    public void queueVerification(final String sku, String purchaseToken, final String orderId) {
        if (pendingSkuByToken == null) {
            pendingSkuByToken = new HashMap();
        }
        if (!UnityPlayerActivity.sVerifyEnabled) {
            pendingSkuByToken.put(purchaseToken, sku);
            billing.getBillingManager().acknowledgePurchase(purchaseToken);
            return;
        }
        if (verifyingTokens == null) {
            verifyingTokens = new ArrayList();
        } else if (verifyingTokens.contains(purchaseToken)) {
            return;
        }
        verifyingTokens.add(purchaseToken);
        AnalyticsHelper.sendRealTimeEvents("verification", "check", sku + "@" + purchaseToken + "@" + orderId);
        // Needs a live player activity; if sPlayerActivity is null, this call throws.
        UnityPlayerActivity.sPlayerActivity.verifyIap(1, sku, purchaseToken, new VerifyCallback() {
            @Override
            public void onVerifyCheating(final String purchaseToken, int result) {
                PurchaseManager.this.billing.getBillingManager().acknowledgePurchase(purchaseToken);
                sendPaymentFailure();
                AnalyticsHelper.sendRealTimeEvents("verification", "cheating", sku + "@" + purchaseToken + "@" + orderId + "@" + result);
                cheatDetected = true;
            }

            @Override
            public void onVerifyTimeout(final String purchaseToken) {
                if (!cheatDetected && (TextUtils.isEmpty(orderId) || orderId.startsWith("GPA"))) {
                    pendingSkuByToken.put(purchaseToken, sku);
                    billing.getBillingManager().acknowledgePurchase(purchaseToken);
                    AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_succ", sku + "@" + purchaseToken + "@" + orderId);
                    PurchaseAdTracker.trackPurchase(sku);
                } else {
                    billing.getBillingManager().acknowledgePurchase(purchaseToken);
                    sendPaymentFailure();
                    AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_fail", sku + "@" + purchaseToken + "@" + orderId);
                }
            }

            @Override
            public void onVerifyValid(final String purchaseToken, int result) {
                pendingSkuByToken.put(purchaseToken, sku);
                billing.getBillingManager().acknowledgePurchase(purchaseToken);
                AnalyticsHelper.sendRealTimeEvents("verification", "valid", sku + "@" + purchaseToken + "@" + orderId);
                PurchaseAdTracker.trackPurchase(sku);
                cheatDetected = false;
            }
        });
    }

    /**
     * With verification off, the purchase is granted at once and the token is not consumed.
     * Otherwise the token is saved to prefs before the check, so a second update for the same
     * token returns early. The callback consumes the token in every outcome and grants on a valid
     * result or on a lenient timeout.
     */
    private void verifyConsumable(final String sku, final String purchaseToken, final String orderId) {
        if (!UnityPlayerActivity.sVerifyEnabled) {
            this.grantPurchase(sku);
            return;
        }
        SharedPreferences prefs = MyApplication.instance.getPlayerPrefs();
        if (consumedTokens != null) {
            if (consumedTokens.contains(purchaseToken)) {
                return;
            }
        } else {
            // Copied because the set returned by getStringSet must not be modified.
            consumedTokens = new HashSet(prefs.getStringSet("iap_consumed_tokens", new HashSet()));
        }
        consumedTokens.add(purchaseToken);
        // A fresh copy is written each time, so the stored set is replaced rather than aliased to
        // the live one.
        prefs.edit().putStringSet("iap_consumed_tokens", new HashSet(consumedTokens)).apply();
        AnalyticsHelper.sendRealTimeEvents("verification", "check", sku + "@" + purchaseToken + "@" + orderId);
        UnityPlayerActivity.sPlayerActivity.verifyIap(2, sku, purchaseToken, new VerifyCallback() {
            @Override
            public void onVerifyValid(final String purchaseToken, int result) {
                billing.getBillingManager().consumeToken(purchaseToken);
                PurchaseManager.this.grantPurchase(sku);
                AnalyticsHelper.sendRealTimeEvents("verification", "valid", sku + "@" + purchaseToken + "@" + orderId + "@" + result);
                cheatDetected = false;
            }

            @Override
            public void onVerifyTimeout(final String purchaseToken) {
                if (!cheatDetected && (TextUtils.isEmpty(orderId) || orderId.startsWith("GPA"))) {
                    grantPurchase(sku);
                    AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_succ", sku + "@" + purchaseToken + "@" + orderId);
                } else {
                    sendPaymentFailure();
                    AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_fail", sku + "@" + purchaseToken + "@" + orderId);
                }
                billing.getBillingManager().consumeToken(purchaseToken);
            }

            @Override
            public void onVerifyCheating(final String purchaseToken, int result) {
                billing.getBillingManager().consumeToken(purchaseToken);
                sendPaymentFailure();
                cheatDetected = true;
                AnalyticsHelper.sendRealTimeEvents("verification", "cheating", sku + "@" + purchaseToken + "@" + orderId + "@" + result);
            }
        });
    }

    /**
     * Also clears the paused flag, so a later empty update does not send a second failure.
     */
    public void sendPaymentFailure() {
        UnityPlayer.UnitySendMessage("PaymentController", "PaymentFailure", "");
        this.resumePaymentFlow();
    }

    public void pausePaymentFlow() {
        paymentPaused = true;
    }

    public void resumePaymentFlow() {
        paymentPaused = false;
    }

    /**
     * Receives the outcome of a verifyIap check. The int result only ever appears in analytics
     * strings.
     */
    public interface VerifyCallback {
        void onVerifyCheating(String purchaseToken, int result);
        void onVerifyTimeout(String purchaseToken);
        void onVerifyValid(String purchaseToken, int result);
    }
}
