package com.solvetro.themaze.desktop;

import com.badlogic.gdx.Gdx;
import com.solvetro.themaze.IActivity;

/**
 * Stand-in for the platform's ad and store services, which the desktop does not have: each call is
 * logged and nothing else happens.
 */
public class DesktopActivity implements IActivity {

    private static final String TAG = "Activity";

    @Override
    public void hideAds() {
        Gdx.app.log(TAG, "hideAds");
    }

    @Override
    public void showAds() {
        Gdx.app.log(TAG, "showAds");
    }

    @Override
    public void showAdMobAds() {
        Gdx.app.log(TAG, "showAdMobAds");
    }

    @Override
    public void showFullScreenAds(String place) {
        Gdx.app.log(TAG, "showFullScreenAds " + place);
    }

    @Override
    public void showMpiAds(int place) {
        Gdx.app.log(TAG, "showMpiAds " + place);
    }

    @Override
    public void rate() {
        Gdx.app.log(TAG, "rate");
    }
}
