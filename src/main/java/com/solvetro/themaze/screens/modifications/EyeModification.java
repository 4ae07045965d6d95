/*
 * A timed effect that turns the ball's darkness flag on when the effect begins and off again when
 * it ends.
 */
package com.solvetro.themaze.screens.modifications;

import com.solvetro.themaze.game.BoxGame;

public class EyeModification extends Modification {

    public EyeModification(float time, BoxGame.Ball ball) {
        super(time, ball);
    }

    @Override
    public void onModificationBegin() {
        getBall().setDarkness(true);
    }

    @Override
    public void onModificationEnd() {
        getBall().setDarkness(false);
    }
}
