/*
 * Defines the in-app product ids and a few helpers over them. getInappSkus lists all 26 declared
 * ids, and the subscription list is empty. getPackCountFromSku maps an id to a count. The two
 * remove-ads ids are checked exactly by isNoAdsPriceSku and ignoring case by isRemoveAdsSku.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.iab;

import java.util.Arrays;
import java.util.List;

public class IabConstants {

    public static final String REMOVE_ADS = "no_ads";
    public static final String REMOVE_ADS2 = "remove_ads";

    public static final String BIG_SALE = "big_sale";

    public static final String VIP_BUNDLE = "vip_bundle";
    public static final String GIANT_BUNDLE = "giant_bundle";
    public static final String MEGA_BUNDLE = "mega_bundle";
    public static final String BIG_BUNDLE = "big_bundle";
    public static final String BEGINNER_BUNDLE = "beginner_bundle";
    public static final String SUPER_BUNDLE = "super_bundle";
    public static final String MEGA_COIN_PACK = "mega_coin_pack";
    public static final String LARGE_COIN_PACK = "large_coin_pack";
    public static final String MEDIUM_COIN_PACK = "medium_coin_pack";
    public static final String SMALL_COIN_PACK = "small_coin_pack";
    public static final String TINY_COIN_PACK = "tiny_coin_pack";

    public static final String PIGGY_BANK_NEW = "piggy_bank_new";
    public static final String PIGGY_BANK = "piggy_bank";
    public static final String GOLD_ELEPHANT = "gold_elephant";

    public static final String SUPER_LARGE_SALE = "super_large_sale";

    public static final String LUCKY_SALE = "lucky_sale";
    public static final String SPECIAL_SALE = "special_sale";
    public static final String INSANE_SALE = "insane_sale";
    public static final String INCREDIBLE_SALE = "incredible_sale";
    public static final String CRAZY_SALE = "crazy_sale";


    public static final String LEGENDARY_DEAL = "legendary_deal";
    public static final String EPIC_DEAL = "epic_deal";
    public static final String AMAZING_DEAL = "amazing_deal";

    /**
     * Counts do not follow the id names in order. For example, medium_coin_pack gives 5,
     * mega_coin_pack gives 20 and vip_bundle gives 50. A null sku throws NullPointerException from
     * the string switch.
     */
    public static int getPackCountFromSku(String sku) {
        switch (sku) {
            case TINY_COIN_PACK:
            case BEGINNER_BUNDLE:
                return 1;
            case REMOVE_ADS:
                return 2;
            case SMALL_COIN_PACK:
                return 3;
            case MEDIUM_COIN_PACK:
            case BIG_BUNDLE:
                return 5;
            case LARGE_COIN_PACK:
            case BIG_SALE:
                return 10;
            case VIP_BUNDLE:
                return 50;
            case MEGA_COIN_PACK:
            case GIANT_BUNDLE:
            case MEGA_BUNDLE:
            case SUPER_BUNDLE:
                return 20;
            // Unlisted ids fall here, including remove_ads, piggy_bank and every sale or deal id.
            // Each of them gets 2, the same value as no_ads.
            default:
                return 2;
        }
    }

    public static List<String> getInappSkus() {

        // Each call builds a new fixed-size list, so add or remove on it throws
        // UnsupportedOperationException.
        return Arrays.asList(REMOVE_ADS, REMOVE_ADS2, BIG_SALE, VIP_BUNDLE, GIANT_BUNDLE, MEGA_BUNDLE, BIG_BUNDLE, BEGINNER_BUNDLE, SUPER_BUNDLE, MEGA_COIN_PACK, LARGE_COIN_PACK, MEDIUM_COIN_PACK, SMALL_COIN_PACK, TINY_COIN_PACK, PIGGY_BANK_NEW, PIGGY_BANK, GOLD_ELEPHANT, SUPER_LARGE_SALE, LUCKY_SALE, SPECIAL_SALE, INSANE_SALE, INCREDIBLE_SALE, CRAZY_SALE, LEGENDARY_DEAL, EPIC_DEAL, AMAZING_DEAL);
    }

    public static List<String> getRemoveAdsPriceSku() {
        return Arrays.asList(REMOVE_ADS, REMOVE_ADS2);
    }


    /**
     * The match is exact and case-sensitive through List.contains, so NO_ADS gives false and null
     * gives false.
     */
    public static boolean isNoAdsPriceSku(String sku) {
        return getRemoveAdsPriceSku().contains(sku);
    }

    /**
     * no_ads 与 remove_ads 均视为去广告商品
     */
    public static boolean isRemoveAdsSku(String x) {
        // Case is ignored, so NO_ADS returns true here but false in isNoAdsPriceSku. A null x
        // throws NullPointerException.
        return x.equalsIgnoreCase(REMOVE_ADS) || x.equalsIgnoreCase(REMOVE_ADS2);
    }


    public static List<String> getSubsSkus() {
        // No subscription products exist, so the list is always empty.
        return Arrays.asList();
    }
}
