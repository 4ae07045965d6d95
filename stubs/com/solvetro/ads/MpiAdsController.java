package com.solvetro.ads;

/**
 * Stand-in for the maker's ad library, which no registry serves: only the placements that the
 * screens pass to IActivity.showMpiAds().
 */
public class MpiAdsController {

    public static final int PLACE_MAIN_MENU = 0;

    public static final int PLACE_LEVEL_SELECT = 1;

    public static final int PLACE_IN_GAME = 2;
}
