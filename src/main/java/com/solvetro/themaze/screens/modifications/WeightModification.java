/*
 * A timed effect that divides the ball body's gravity scale by 10 when it begins and multiplies it
 * back when it ends, for example from 1 to 0.1 and back to 1.
 */
package com.solvetro.themaze.screens.modifications;

import com.solvetro.themaze.game.BoxGame;

public class WeightModification extends Modification {

    public WeightModification(float time, BoxGame.Ball ball) {
        super(time, ball);
    }

    @Override
    public void onModificationBegin() {
        getBall().getBallBody().setGravityScale(getBall().getBallBody().getGravityScale() / 10);
    }

    @Override
    public void onModificationEnd() {
        getBall().getBallBody().setGravityScale(getBall().getBallBody().getGravityScale() * 10);
    }
}
