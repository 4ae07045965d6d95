/*
 * Three no-argument callbacks, one each for resume, restart and main-menu buttons.
 */
package com.solvetro.themaze.game;

public interface PauseDialogEventListener {
    public void onResumeButtonClicked();

    public void onRestartButtonClicked();

    public void onMainMenuButtonClicked();
}
