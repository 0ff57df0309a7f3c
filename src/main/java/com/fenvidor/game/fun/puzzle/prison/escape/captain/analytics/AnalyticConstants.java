/*
 * Holds the string names for analytics actions, notification events, user and referrer keys, and
 * ad click and ad count events.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.analytics;

public class AnalyticConstants {

    public static final String A_CLICK = "click";
    public static final String A_SHOW = "show";
    public static final String FRB_EVENT_NT_CLICK = "Notify_click";
    public static final String FRB_EVENT_NT_SHOW = "Notify_show";

    public static final String C_USER_KEYWORD = "UserKeyword";
    public static final String C_SERVER_REFER = "ss_rf";
    public static final String C_BASE_NTF = "ws_ntf";

    /**
     * This name matches the "ad_cnt_" plus threshold form that FBLogHelper builds, so a threshold
     * of 70 produces this event.
     */
    public static final String EVENT_AD_IMP_70 = "ad_cnt_70";
    /**
     * A threshold of 35, the remote config default in FBLogHelper, produces this event.
     */
    public static final String EVENT_AD_IMP_35 = "ad_cnt_35";
    public static final String EVENT_PLAY_LUCKSPIN_AD_CLICK = "Play_luckspin_ad_click";
    public static final String EVENT_PLAY_FREEHINT_AD_CLICK = "Play_freehint_ad_click";
    public static final String EVENT_FINISH_DOUBLE_AD_CLICK = "Finish_double_ad_click";
    public static final String EVENT_FINISH_INTERSTITIAL_AD_CLICK = "Finish_interstitial_ad_click";
    public static final String EVENT_FINISH_OBJECTUPGRADE_AD_CLICK = "Finish_objectupgrade_ad_click";

}
