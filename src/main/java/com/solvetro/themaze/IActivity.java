package com.solvetro.themaze;

/**
 * The platform side of the game: ads and the store's rating page. The platform hands it to
 * TheMazeGame.setActivity() before create() runs.
 */
public interface IActivity {

    public void hideAds();

    public void showAds();

    public void showAdMobAds();

    public void showFullScreenAds(String place);

    /**
     * @param place one of the MpiAdsController.PLACE_* constants
     */
    public void showMpiAds(int place);

    public void rate();
}
