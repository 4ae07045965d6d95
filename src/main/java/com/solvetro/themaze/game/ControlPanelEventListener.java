/*
 * Single-method callback interface for the pause button being clicked.
 */
package com.solvetro.themaze.game;

public interface ControlPanelEventListener {
    public void onControlPanelPauseButtonClicked();
}
