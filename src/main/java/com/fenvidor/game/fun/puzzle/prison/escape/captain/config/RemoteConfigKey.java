/*
 * Holds the key names looked up in remote configuration. They cover LTV and ad-count event values
 * and their on/off switches, cache expiration and user-behaviour logging. They also cover flags
 * for level, colour-hint, play-mode, frozen and frozen-with-boom tests. The class only declares
 * string constants.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.config;

public class RemoteConfigKey {
    public static final String EVENT_FB_LTV_VALUE_KEY = "evt_fb_ltv";

    public static final String EVENT_ADWORDS_LTV_VALUE_KEY = "evt_aw_ltv";

    public static final String EVENT_FB_AD_CNT_VALUE_KEY = "evt_fb_ai1";

    public static final String EVENT_ADWORDS_AD_CNT_VALUE_KEY = "evt_aw_ai1";

    public static final String EVENT_FB_LTV_LOG_ENABLE_KEY = "evt_fb_ltv_on";

    public static final String EVENT_FB_AD_CNT_ENABLE_KEY = "evt_fb_ai1_on";
    public static final String CACHE_EXPIRATION_KEY = "cache_expiration";

    public static final String USER_BEHAVIOR_LOG_ENABLE_KEY = "user_behavior_log_enable";
    public static final String LEVEL_TEST_KEY = "level_test";
    public static final String COLOR_HINT_MARK_TEST = "color_hint_mark_test";
    public static final String PLAY_MODE_NEW_KEY = "play_mode_new";
    public static final String FROZEN_TEST = "frozen_test";
    public static final String FROZEN_AND_BOOM_TEST = "frozen_and_boom_test_v2";

}
