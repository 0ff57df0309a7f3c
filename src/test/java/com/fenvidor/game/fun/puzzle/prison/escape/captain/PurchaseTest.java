/*
 * Runs the in-app purchase path end to end. buyCoins launches a flow on BillingClient, which
 * answers it as cancelled unless queuePaidPurchase was called for that product. A paid purchase
 * then goes to the server check at iap/verify, whose reply the test sets with answer;
 * consumptionState 0 leads to success and 1 to failure. The verdict reaches Unity as a
 * PaymentController message collected in UnityPlayer.sentMessages, and a success also moves the
 * iap_pack_count player pref. Calling settle after launch lets the billing connection and product
 * list finish before anything is bought.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.analytics2.PrefsHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * In-app purchases: buy, verify, consume, report to Unity.
 */
public class PurchaseTest extends GameTestBase {

    /**
     * The parenthesis is left open so that tests can append the product id and the closing
     * parenthesis, as in SUCCESS + "small_coin_pack)".
     */
    private static final String SUCCESS = "PaymentController.PaymentSuccess(";
    private static final String FAILURE = "PaymentController.PaymentFailure()";

    private int packCount() {
        // The expected values differ by product: 3 for small_coin_pack, 10 for large_coin_pack, 20
        // for mega_coin_pack, 2 for no_ads and 1 for tiny_coin_pack. The value stays 0 while no
        // purchase succeeds.
        return MyApplication.instance.getPlayerPrefs().getInt("iap_pack_count", 0);
    }

    private long count(String message) {
        // Counts exact matches only, so a repeated success message shows up as a count above one.
        return UnityPlayer.sentMessages.stream().filter(m -> m.equals(message)).count();
    }

    @Test
    public void unpaidAndUnknownPurchasesFail() {
        launch();
        settle();
        // The price comes from catalog.tsv through the product query; piggy_bank has no entry
        // there, so it has no price.
        assertEquals("$2.99", UnityPlayerActivity.getSkuPrice("small_coin_pack"));
        assertNull(UnityPlayerActivity.getSkuPrice("piggy_bank"));

        UnityPlayerActivity.buyCoins("small_coin_pack");
        // Nothing is queued as paid, so the flow ends cancelled and the failure arrives later on
        // the main thread.
        await(() -> sent(FAILURE));
        UnityPlayer.sentMessages.clear();
        UnityPlayerActivity.buyCoins("piggy_bank");
        // An unknown product fails at once, with no await, and never reaches the server check.
        assertTrue(sent(FAILURE));
        assertEquals(0, packCount());
        assertTrue(requests("iap/verify").isEmpty());
    }

    @Test
    public void paidCoinPackIsVerifiedConsumedAndCounted() throws Exception {
        // consumptionState 0 is the reply that is taken as a valid purchase.
        answer("iap/verify", "{\"data\":{\"consumptionState\":0}}");
        launch();
        settle();
        BillingClient.queuePaidPurchase("small_coin_pack");
        UnityPlayerActivity.buyCoins("small_coin_pack");
        await(() -> sent(SUCCESS + "small_coin_pack)"));
        assertEquals(3, packCount());
        String body = requests("iap/verify").get(0).body;
        // The verify body sends a coin pack with productType 1 next to its product id.
        assertTrue(body, body.contains("\"productType\":\"1\"") && body.contains("\"productId\":\"small_coin_pack\""));
        assertTrue(logs("AppEventsLogger").stream().anyMatch(l -> l.startsWith("purchase")));
        assertFalse(sent(FAILURE));
    }

    @Test
    public void cheatingPurchaseIsConsumedAndFails() throws Exception {
        // consumptionState 1 is taken as cheating: the purchase is still consumed but reported as
        // failed.
        answer("iap/verify", "{\"data\":{\"consumptionState\":1}}");
        launch();
        settle();
        BillingClient.queuePaidPurchase("medium_coin_pack");
        UnityPlayerActivity.buyCoins("medium_coin_pack");
        await(() -> sent(FAILURE));
        settle();
        assertFalse(UnityPlayer.sentMessages.stream().anyMatch(m -> m.startsWith(SUCCESS)));
        assertEquals(0, packCount());

        // consumed: a later resume finds nothing owned
        controller.pause().resume();
        settle();
        // There is still only one request, because the resume query found no owned purchase to
        // verify again.
        assertEquals(1, requests("iap/verify").size());
    }

    @Test
    public void unansweredVerificationFollowsTheOrderIdRule() {
        launch();
        settle();
        // The store's order ids start with GPA: taken as paid.
        BillingClient.queuePaidPurchase("large_coin_pack");
        UnityPlayerActivity.buyCoins("large_coin_pack");
        await(() -> sent(SUCCESS + "large_coin_pack)"));
        assertEquals(10, packCount());

        // Any other order id fails.
        UnityPlayer.sentMessages.clear();
        // A separate PurchaseManager checks a token that never went through the billing flow, so
        // only its order id decides the outcome.
        PurchaseManager manager = new PurchaseManager(activity);
        manager.queueVerification("big_bundle", "token-x", "ORDER-1");
        await(() -> sent(FAILURE));
        assertEquals(10, packCount());
    }

    /**
     * Turns each callback into a line naming the verdict and the token, so a test can assert the
     * exact sequence and number of verdicts.
     */
    private static PurchaseManager.VerifyCallback recorder(List<String> verdicts) {
        return new PurchaseManager.VerifyCallback() {
            @Override
            public void onVerifyCheating(String purchaseToken, int result) {
                verdicts.add("cheating " + purchaseToken);
            }

            @Override
            public void onVerifyTimeout(String purchaseToken) {
                verdicts.add("timeout " + purchaseToken);
            }

            @Override
            public void onVerifyValid(String purchaseToken, int result) {
                verdicts.add("valid " + purchaseToken);
            }
        };
    }

    @Test
    public void missingOrLateVerifyAnswerIsOneTimeout() throws Exception {
        launch();
        settle();
        List<String> verdicts = new ArrayList<>();
        // No reply is set for iap/verify here, so the only verdict is a timeout.
        activity.verifyIap(2, "vip_bundle", "token-2", recorder(verdicts));
        await(() -> !verdicts.isEmpty());
        assertEquals(List.of("timeout token-2"), verdicts);

        // the server's answer comes after the 5 s timeout
        answer("iap/verify", "{\"data\":{\"consumptionState\":0}}");
        List<Runnable> held = new ArrayList<>();
        // Background tasks are held instead of run, so the verify request cannot complete before
        // the clock passes the timeout.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        activity.verifyIap(1, "small_coin_pack", "token-1", recorder(verdicts));
        // Six seconds of main-thread time pass the 5 s timeout, which gives token-1 its timeout
        // verdict.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Releasing the held request delivers the valid server reply late, and no second verdict
        // for token-1 may follow.
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("timeout token-2", "timeout token-1"), verdicts);
    }

    @Test
    public void withoutVerificationThePurchaseIsConsumedWithoutAsking() {
        launch();
        settle();
        BillingClient.queuePaidPurchase("tiny_coin_pack");
        // The extra "0" turns the server check off, so the purchase is consumed and counted
        // without any verify request.
        UnityPlayerActivity.buyCoins("tiny_coin_pack", "0");
        await(() -> sent(SUCCESS + "tiny_coin_pack)"));
        assertEquals(1, packCount());
        assertTrue(requests("iap/verify").isEmpty());
    }

    @Test
    public void removeAdsPurchaseUnlocksAndIsRemembered() {
        launch();
        settle();
        assertFalse(UnityPlayerActivity.getRemoveAdsUnlocked());
        BillingClient.queuePaidPurchase("no_ads");
        UnityPlayerActivity.buyCoins("no_ads");
        await(() -> sent(SUCCESS + "no_ads)"));
        assertTrue(UnityPlayerActivity.getRemoveAdsUnlocked());
        // The unlock is also stored in the removed_ad pref, so it outlasts the activity.
        assertTrue(PrefsHelper.getBooleanPref(MyApplication.instance, "removed_ad", false));
        assertEquals(2, packCount());
        assertTrue(UnityPlayerActivity.isNoAdsPriceSku("no_ads"));
    }

    @Test
    public void ownedPurchaseFoundOnResumeIsVerifiedOnce() throws Exception {
        answer("iap/verify", "{\"data\":{\"consumptionState\":0}}");
        launch();
        settle();
        BillingClient.queuePaidPurchase("mega_coin_pack");
        UnityPlayerActivity.buyCoins("mega_coin_pack");
        // The purchase update is delivered, and then the resume queries owned purchases while this
        // one is still owned. Together they must still produce one verify request and one success.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().resume();
        await(() -> sent(SUCCESS + "mega_coin_pack)"));
        settle();
        assertEquals(1, requests("iap/verify").size());
        assertEquals(1, count(SUCCESS + "mega_coin_pack)"));
        assertEquals(20, packCount());
    }
}
