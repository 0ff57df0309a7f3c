/*
 * Connects the Unity game to FusionAdBridge in both directions. Availability queries are answered
 * at once on the caller's thread, and load and show requests are posted to the UI thread of the
 * current UnityPlayerActivity. Ad lifecycle events go back to Unity as messages to the AdBridge
 * game object, with the ad type as a decimal string.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.adbridge;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.UnityPlayerActivity;

public class UnityAdBridge {

    public static String getTransferFlowAds() {
        return "";
    }

    /**
     * Delegates on the calling thread, unlike loadAd and showAd, so the answer comes back
     * immediately.
     */
    public static boolean isAdLoaded(final int adType) {
        return FusionAdBridge.isAdLoaded(adType);
    }

    public static boolean isAdLoadedWhenShow(final int adType) {
        return FusionAdBridge.isAdLoadedWhenShow(adType);
    }

    public static boolean isLoadAdOnVideoClose(final int adType) {
        return FusionAdBridge.isLoadAdOnVideoClose(adType);
    }

    /**
     * Posted to the UI thread rather than run directly; it is dropped when no player activity
     * exists.
     */
    public static void loadAd(final int adType) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                FusionAdBridge.loadAd(adType);
            }
        });
    }

    public static void logMsg(final String msg) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void onAdClicked(int adType) {
        // Unity invokes OnAdClicked on the AdBridge object, and ad type 2 arrives as "2"; the
        // other callbacks follow the same pattern with their own method names.
        UnityPlayer.UnitySendMessage("AdBridge", "OnAdClicked", String.valueOf(adType));
    }

    public static void onAdClosed(int adType) {
        UnityPlayer.UnitySendMessage("AdBridge", "OnAdClosed", String.valueOf(adType));
    }

    public static void onAdFailure(int adType) {
        UnityPlayer.UnitySendMessage("AdBridge", "OnAdFailure", String.valueOf(adType));
    }

    public static void onAdLoaded(int adType) {
        UnityPlayer.UnitySendMessage("AdBridge", "OnAdLoaded", String.valueOf(adType));
    }

    public static void onAdRewarded(int adType) {
        UnityPlayer.UnitySendMessage("AdBridge", "OnAdRewarded", String.valueOf(adType));
    }

    public static void onNewPkgInstalled(String pkgName) {
        UnityPlayer.UnitySendMessage("AdBridge", "OnNewPkgInstalled", pkgName);
    }

    /**
     * A null activity means the task never runs; exceptions thrown by the task are printed and
     * kept from reaching the UI thread's loop.
     */
    private static void runSafelyOnUiThread(final Runnable task) {
        Activity activity = UnityPlayerActivity.sPlayerActivity;
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void showAd(final int adType) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                FusionAdBridge.showAd(adType);
            }
        });
    }
}
