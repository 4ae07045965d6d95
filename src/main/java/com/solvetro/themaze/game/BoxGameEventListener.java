/*
 * Callback interface with one method receiving the Star that was gathered.
 */
package com.solvetro.themaze.game;

public interface BoxGameEventListener {
    public void onStarGathered(Star star);
}
